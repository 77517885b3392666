/*
 * Shows the user's wallet history as a paged list with pull-to-refresh and load-more. initView
 * wires the toolbar and refresh listeners, subscribes to the view model's wallet and loadState
 * streams, requests page 1 and opens a loading dialog. Each WalletState result reaches loadData,
 * which replaces the list for page 1 or appends any later page, then records the page number.
 * pageIndex is the state shared between load-more requests and results. changeLoadState closes the
 * dialog and ends the refresh animations once loading stops.
 */
package com.jallevo.ui.wallet

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.WalletItem
import com.jallevo.http.service.bean.WalletHisModel
import com.jallevo.widget.FooterEmptyView
import com.jallevo.widget.ImageEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class WalletHistoryFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_wallet_his

    val mViewModel: WalletViewModel by instance<WalletViewModel>()
    /**
     * Scope inherits the parent bindings and adds walletKodeinModule, which is where mViewModel is
     * resolved from.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(walletKodeinModule)
    }

    private val mAdapter = WalletHisAdapter()

    /**
     * Last page loaded successfully. It is only advanced in loadData's success branch, so a failed
     * load-more asks for the same next page again.
     */
    private var pageIndex:Int = 1

    override fun initView(view: View) {
        super.initView(view)

        val title = requireView().findViewById<TextView>(R.id.toolbarTitle)
        title.text = "购买记录"

        val backBtn = requireView().findViewById<RelativeLayout>(R.id.toolbarBack)
        backBtn.setOnClickListener {
            findNavController().navigateUp()
        }

        // 加载
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // A refresh always restarts at page 1, which makes loadData replace the adapter data
            // instead of appending to it.
            mViewModel.postHistory(WalletHisModel(1))
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Asks for the page after the last one loaded, for example page 3 when pageIndex is 2.
            mViewModel.postHistory(WalletHisModel(this.pageIndex + 1))
        }

        // Both observers are registered before the first postHistory call, so the initial result
        // and state changes are delivered.
        observe(mViewModel.wallet, ::loadData)

        observe(mViewModel.loadState, ::changeLoadState)

        mViewModel.postHistory(WalletHisModel(1))

        // The adapter shows this image while it holds no items.
        mAdapter.setEmptyView(ImageEmptyView(context, R.mipmap.empty_mall_his))

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter

        mAdapter.addFooterView(FooterEmptyView(context))

        mAdapter.setOnItemClickListener { _, _, _ ->
        }

        // Closed by changeLoadState when a non-Loading state arrives.
        showLoadDialog()
    }

    private fun changeLoadState(loadState: LoadState) {

        // Loading is ignored so the dialog and refresh indicators stay active until the request
        // ends.
        if (loadState is LoadState.Loading) {
            return
        }

        hideLoadDialog()

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    private fun loadData(walletState: WalletState) {

        if (walletState.success) {
            // The !! throws if a successful state carries null data or a null pageIndex.
            val currentPage = walletState.data?.pageIndex!!
            val maxCount = walletState.data.count
            val pageItems = walletState.data.data as MutableList<WalletItem>
            if (currentPage == 1) {
                mAdapter.setNewData(pageItems)
            } else {
                mAdapter.addData(pageItems)
            }
            pageIndex = currentPage
            // Load-more stays on until the adapter size equals the reported total; with a count of
            // 25 and pages of 10, it turns off after page 3 holds items 21 to 25.
            if (mAdapter.data.size == maxCount) {
                // 全部加载完毕
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            }

            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            // On failure pageIndex and the list are kept, and the application context is used for
            // the toast.
            Toast.makeText(BaseApplication.INSTANCE, "加载失败，请重试", Toast.LENGTH_SHORT).show()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }
}
