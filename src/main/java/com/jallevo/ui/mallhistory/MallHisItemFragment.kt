/*
 * Shows a paged history list for the category passed in the fragment arguments, loaded through a
 * MallViewModel resolved from Kodein. initView wires pull-to-refresh to request page 1 and
 * load-more to request the page after the last one loaded. It then subscribes to the load state
 * and list state and sends the first request. loadData replaces or appends adapter data, records
 * the page, and switches load-more on or off by comparing item count with the reported total. Item
 * taps navigate by priceText or productDetailType.
 */
package com.jallevo.ui.mallhistory

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.navigation.fragment.findNavController

import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.HisItem
import com.jallevo.http.service.bean.MallHisModel
import com.jallevo.ui.main.mall.MallHisViewState
import com.jallevo.ui.main.mall.MallViewModel
import com.jallevo.ui.main.mall.mallKodeinModule
import com.jallevo.widget.FooterEmptyView
import com.jallevo.widget.ImageEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe

import kotlinx.android.synthetic.main.fragment_mall_his_item.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * @Describe 商城历史
 */
class MallHisItemFragment() : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_mall_his_item

    /**
     * The lazy container extends the parent graph and adds mallKodeinModule, so mViewModel is
     * resolved from both on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    val mViewModel: MallViewModel by instance()

    private val mAdapter: MallHisItemAdapter = MallHisItemAdapter()

    /**
     * Last page received in a successful response; loadData sets it, and load-more asks for this
     * plus one.
     */
    private var pageIndex = 1

    override fun initView(view: View) {
        super.initView(view)

        val category = this.arguments?.getInt("category")

        //刷新
        refreshLayout.setOnRefreshListener {
            mViewModel.loadHis(MallHisModel(category!!, 1))
        }
        //加载
        refreshLayout.setOnLoadMoreListener {
            // After page 2 has arrived, this requests page 3.
            mViewModel.loadHis(MallHisModel(category!!, pageIndex + 1))
        }
        observe(mViewModel.loadState, ::changeLoadState)
        observe(mViewModel.hisList, ::loadData)

        // The first page loads here; refresh later repeats this same page-1 request.
        mViewModel.loadHis(MallHisModel(category!!, 1))

        mRecyclerView.adapter = mAdapter
        mAdapter.addFooterView(FooterEmptyView(context))
        // Category 3 shows the gift empty image, and every other category shows the history image.
        if (category == 3) {
            mAdapter.setEmptyView(
                ImageEmptyView(
                    context,
                    R.mipmap.empty_mall_gift
                )
            )
        } else {
            mAdapter.setEmptyView(
                ImageEmptyView(
                    context,
                    R.mipmap.empty_mall_his
                )
            )
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            // Items with either of these two labels open gift progress by orderId. Other items
            // route by productDetailType: type 2 opens the audio course, type 6 opens
            // eightSongFragment, and any other type does nothing.
            if (item.priceText == "未领取" || item.priceText == "已领取") {
                val bundle = Bundle()
                bundle.putString("orderId", item.orderId)
                findNavController().navigate(R.id.giftProgressFragment, bundle)
            } else {
                if (item.productDetailType == 2) {
                    val bundle = Bundle()
                    bundle.putString("productId", item.productId)
                    findNavController().navigate(R.id.audioCourseFragment, bundle)

                } else if (item.productDetailType == 6) {
                    val bundle = Bundle()
                    bundle.putString("productId", item.productId)
                    findNavController().navigate(R.id.eightSongFragment, bundle)
                }
            }
        }
        // changeLoadState hides this dialog once a non-Loading state arrives.
        showLoadDialog()
    }

    /**
     * 加载状态变化
     */
    private fun changeLoadState(loadState: LoadState) {
        // Only non-Loading states end the dialog and refresh; loadData ends load-more itself.
        if (loadState !is LoadState.Loading) {
            hideLoadDialog()
            refreshLayout.finishRefresh()
        }
    }

    /**
     * 加载数据
     */
    private fun loadData(state: MallHisViewState) {
        if (state.success) {
            val pageIndex = state.data?.pageIndex!!
            val count = state.data!!.count
            val pageList = state.data!!.data as MutableList<HisItem>
            // Page 1 replaces the list, as after a refresh, while later pages are appended.
            if (pageIndex == 1) {
                mAdapter.setNewData(pageList)
            } else {
                mAdapter.addData(pageList)
            }
            this.pageIndex = pageIndex
            // With count 25, pages of 10, 10 and 5 bring the adapter to 25 items, so load-more is
            // turned off.
            if (mAdapter.data.size == count) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                refreshLayout.setEnableLoadMore(true)
            }
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        } else {
            // A failure leaves pageIndex unchanged, so the next load-more asks for the same page
            // again.
            Toast.makeText(BaseApplication.INSTANCE, state.throwable?.message!!, Toast.LENGTH_SHORT)
                .show()
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }
}
