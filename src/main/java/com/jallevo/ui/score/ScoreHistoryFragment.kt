/*
 * Shows a paged list of score history records, with pull-to-refresh and load-more. Each gesture
 * asks the view model for a page number, and loadData handles the scoreHis result: page 1 replaces
 * the list and later pages are appended. A separate loadState observer dismisses the loading
 * dialog and stops the spinners. pageIndex is the state shared by both paths: only a successful
 * response sets it, and load-more reads it to pick the next page.
 */
package com.jallevo.ui.score

import android.view.View
import android.widget.Toast

import androidx.navigation.fragment.findNavController

import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.Item
import com.jallevo.http.service.bean.ScoreHisModel
import com.jallevo.widget.FooterEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe

import kotlinx.android.synthetic.main.fragment_score_his.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class ScoreHistoryFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_score_his

    private val mViewModel: ScoreViewModel by instance()

    private val mAdapter = ScoreHisAdapter()

    /**
     * Last page confirmed by a successful response; a failed load-more leaves it unchanged, so the
     * retry asks for the same page.
     */
    private var pageIndex = 1

    /**
     * Adds the score module on top of the parent bindings; this is where mViewModel comes from.
     * With allowSilentOverride false, a duplicate binding raises an error instead of replacing the
     * parent's.
     */
    override val kodein = Kodein.lazy(allowSilentOverride = false) {
        extend(parentKodein)
        import(scoreKodeinModule)
    }

    override fun initView(view: View) {
        super.initView(view)
        toolbarTitle.text = "积分明细"
        toolbarBack.setOnClickListener {
            findNavController().navigateUp()
        }
        refreshLayout.setOnRefreshListener {
            // Refresh always restarts at page 1, which loadData treats as a full replacement.
            mViewModel.postHistory(ScoreHisModel(1))
        }
        refreshLayout.setOnLoadMoreListener {
            // Example: after page 2 has loaded, pageIndex is 2, so this requests page 3.
            mViewModel.postHistory(ScoreHisModel(pageIndex + 1))
        }
        observe(mViewModel.scoreHis, ::loadData)
        mViewModel.postHistory(ScoreHisModel(1))
        mRecyclerView.adapter = mAdapter

        observe(mViewModel.loadState, ::changeLoadState)
        mAdapter.addFooterView(FooterEmptyView(context))
        mAdapter.setOnItemClickListener { _, _, _ ->
        }
        // changeLoadState hides this dialog once the load state is no longer Loading.
        showLoadDialog()
    }

    private fun changeLoadState(loadState: LoadState) {
        if (loadState !is LoadState.Loading) {
            hideLoadDialog()
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }

    private fun loadData(state: ScoreState) {
        if (state.success) {
            // These !! calls and the cast below throw if a successful state has no data, no count
            // or no list.
            val pIndex = state.data?.pageIndex!!
            val count = state.data?.count!!
            val data = state.data?.data?.list as MutableList<Item>
            if (pIndex == 1) {
                mAdapter.setNewData(data)
            } else {
                mAdapter.addData(data)
            }
            pageIndex = pIndex
            // Disable paging once every record has been loaded
            if (mAdapter.data.size == count)
                refreshLayout.setEnableLoadMore(false)
            else
                refreshLayout.setEnableLoadMore(true)
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        } else {
            // Existing items and pageIndex stay as they were.
            Toast.makeText(BaseApplication.INSTANCE, "加载失败，请重试", Toast.LENGTH_SHORT).show()
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }
}
