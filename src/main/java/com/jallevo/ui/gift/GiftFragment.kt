/*
 * Shows a paged list of gifts from MallViewModel and opens the order-confirmation screen for the
 * gift whose send button is tapped. The view model comes from a Kodein container that extends the
 * parent's bindings with mallKodeinModule. Pull-to-refresh asks for page 1, and load-more asks for
 * the page after pageIndex. Results come back through giftList into loadData, which replaces or
 * appends rows. Any state other than Loading coming through loadState hides the dialog and stops
 * both refresh indicators.
 */
package com.jallevo.ui.gift

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.Gifts
import com.jallevo.http.service.bean.PayModel
import com.jallevo.ui.main.mall.MallGiftState
import com.jallevo.ui.main.mall.MallViewModel
import com.jallevo.ui.main.mall.mallKodeinModule
import com.jallevo.widget.FooterEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class GiftFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_gift
    val mViewModel: MallViewModel  by instance()
    private val mAdapter = GiftAdapter()

    /**
     * Last page loaded successfully, set only in loadData on success. After page 2, load-more
     * requests page 3, and if that fails the value stays 2, so the next load-more asks for page 3
     * again.
     */
    private var pageIndex: Int = 1

    /**
     * Built on first use. The parent bindings stay visible, and the mall module adds the
     * MallViewModel binding that mViewModel resolves.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "赠送好友"
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener { findNavController().navigateUp() }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mViewModel.loadGift(1)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            mViewModel.loadGift(this.pageIndex + 1)
        }
        observe(mViewModel.giftList, ::loadData)
        observe(mViewModel.loadState, ::changeLoadState)

        // The first page is requested here, and showLoadDialog below stays up until
        // changeLoadState sees a non-Loading state.
        mViewModel.loadGift(1)
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.adapter = mAdapter
        mAdapter.addFooterView(FooterEmptyView(context))
        // The position reported by the adapter is used directly as an index into mAdapter.data.
        mAdapter.setOnGiftClickListener { baseQuickAdapter, view, position ->
            val gifts = mAdapter.data[position]
            confirm(gifts.giftId)
        }
        showLoadDialog()
    }

    private fun changeLoadState(loadState: LoadState) {
        // Both success and failure end the dialog and the refresh and load-more animations.
        if (loadState !is LoadState.Loading) {
            hideLoadDialog()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }

    private fun confirm(productid: String) {
        // Pairs the tapped gift's id with two fixed codes, which are passed on unchanged to the
        // confirm screen.
        val model = PayModel("4", productid, "5")
        val bundle = Bundle().apply {
            //放入序列化对象
            this.putSerializable("payModel", model)
        }
        findNavController().navigate(R.id.confirmOrderFragment, bundle)
    }

    private fun loadData(state: MallGiftState) {
        if (state.success) {
            val index = state.data?.pageIndex ?: throw NullPointerException()
            val total = state.data!!.count
            val list =
                    state.data!!.giftsList as MutableList<Gifts>

            // Page 1 replaces the list, so a refresh discards earlier pages. Any other page is
            // appended.
            if (index == 1) {
                mAdapter.setNewData(list)
            } else {
                mAdapter.addData(list)
            }

            this.pageIndex = index
            // Load-more turns off only when the row count equals the server total. For example,
            // with a total of 25, it stays on at 20 rows and turns off once the next page brings
            // the count to 25.
            if (mAdapter.data.size == total) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

        } else {
            // On failure the current rows and pageIndex are kept, and the error message is shown
            // as a short toast.
            Toast.makeText(BaseApplication.INSTANCE, state.throwable!!.message ?: throw NullPointerException(), Toast.LENGTH_SHORT).show()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }

}
