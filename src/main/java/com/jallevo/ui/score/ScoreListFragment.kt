/*
 * Displays a paged list of products from ScoreViewModel, where pull-to-refresh reloads page 1 and
 * load-more requests the next page. Results arrive through the observed scoreList as
 * ScoreListViewState. loadData then replaces or appends the adapter data, records the page and
 * toggles load-more against the reported count. changeLoadState hides the dialog and stops both
 * refresh indicators once loading ends. Tapping a product either shows a toast for free items or
 * navigates to order confirmation with a PayModel bundle.
 */
package com.jallevo.ui.score

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.Product
import com.jallevo.http.service.bean.PayModel
import com.jallevo.widget.FooterEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class ScoreListFragment: BaseFragment() {

    override val layoutId = R.layout.fragment_score_list

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(scoreKodeinModule)
    }

    val mViewModel: ScoreViewModel by instance()
    private val mAdapter = ScoreListAdapter()

    /**
     * Last page applied by loadData; it starts at 1 and only advances after a successful response.
     */
    private var pageIndex = 1

    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "积分兑换"

        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mViewModel.loadScoreList(1)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // For example, after page 2 arrives pageIndex is 2, so this requests page 3.
            mViewModel.loadScoreList(pageIndex + 1)
        }

        observe(mViewModel.scoreList, ::loadData)
        observe(mViewModel.loadState, ::changeLoadState)
        // The initial fetch runs after both observers are registered, so its result reaches
        // loadData and changeLoadState.
        mViewModel.loadScoreList(1)

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter

        mAdapter.addFooterView(FooterEmptyView(context))

        mAdapter.setOnItemClickListener { _, _, position ->
            confirm(mAdapter.data[position])
        }

        // The dialog is dismissed in changeLoadState once the state leaves Loading.
        showLoadDialog()
    }

    private fun confirm(product: Product) {
        // Free products never navigate; only a toast is shown.
        if(product.isFree) {
            Toast.makeText(BaseApplication.INSTANCE, "该课程已购买", Toast.LENGTH_SHORT).show()
        } else {
            val payModel = PayModel("5", product.productId, "1")

            val bundle = Bundle()
            // putSerializable requires PayModel to be Serializable for the bundle to carry it.
            bundle.putSerializable("payModel", payModel)
            findNavController().navigate(R.id.confirmOrderFragment, bundle)
        }
    }

    private fun loadData(state: ScoreListViewState) {
        if (state.success) {
            // The page number comes from the response rather than the request, so the
            // replace-or-append choice follows what was returned.
            val pageIndex = state.data?.pageIndex!!
            val count = state.data.count
            val datas = state.data.productList as MutableList<Product>

            // Page 1 (the initial load or a refresh) replaces the list, and later pages append to
            // it.
            if (pageIndex == 1) {
                mAdapter.setNewData(datas)
            } else {
                mAdapter.addData(datas)
            }

            this.pageIndex = pageIndex

            // Load-more turns off only when the adapter holds exactly count items. For example,
            // with count 25 and pages of 10, 10 and 5 items, the size reaches 25 after the third
            // page.
            if (mAdapter.data.size == count) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            }

            // Both indicators are finished whichever gesture started the load.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else  {
            // On failure, pageIndex and the adapter data stay as they were, so the next load-more
            // requests the same page again.
            Toast.makeText(BaseApplication.INSTANCE, state.throwable?.message!!, Toast.LENGTH_SHORT).show()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }

    private fun changeLoadState(loadState: LoadState) {
        // Loading needs no action, and every other state ends the load.
        when (loadState) {
            is LoadState.Loading -> {
            }

            else -> {
                hideLoadDialog()

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
        }
    }


}
