/*
 * Shows a paged list of invitation records for the category passed in the fragment arguments. The
 * Kodein-provided view model is asked for page 1 at start and on pull-to-refresh, and for the page
 * after the last one received on load-more. Results reach loadData through dataLive, which
 * replaces or appends adapter rows, stores the returned page index, toggles load-more and updates
 * the count label. loadState closes the loading dialog and stops both spinners once loading ends.
 */
package com.jallevo.ui.invite

import android.view.View
import android.widget.Toast

import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.InvitationRecordModel
import com.jallevo.extensions.hide
import com.jallevo.extensions.show
import com.jallevo.widget.FooterEmptyView
import com.jallevo.widget.ImageEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe

import kotlinx.android.synthetic.main.fragment_invite_his.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class InviteHisFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_invite_his
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(inviteKodeinModule)
    }
    val mViewModel: InviteViewModel by instance()
    private val mAdapter = InviteAdapter()
    /**
     * Last page index the server returned; load-more requests pageIndex + 1, and each successful
     * response overwrites it.
     */
    private var pageIndex = 1

    override fun initView(view: View) {
        super.initView(view)

        val category = arguments?.getInt("category", 0)

        refreshLayout.setOnRefreshListener({
            mViewModel.loadData(1, category!!)
        })
        refreshLayout.setOnLoadMoreListener {
            mViewModel.loadData(pageIndex + 1, category!!)
        }

        observe(mViewModel.dataLive, ::loadData)
        observe(mViewModel.loadState, ::changeLoadState)

        mViewModel.loadData(pageIndex, category!!)

        mRecyclerView.adapter = mAdapter

        mAdapter.addFooterView(FooterEmptyView(context))
        mAdapter.setEmptyView(ImageEmptyView(context, R.mipmap.empty_inivite_img))

        mAdapter.setOnItemClickListener { _, _, _ ->

        }

        showLoadDialog()

    }

    private fun loadData(status: InviteHisState) {
        if (status.success) {
            val pageIndex = status.data?.pageIndex!!
            val count = status.data?.count!!
            val data = status.data?.data as MutableList<InvitationRecordModel>

            // A page-1 response, from the first load or a refresh, replaces the list; any later
            // page is appended.
            if (pageIndex == 1) {
                mAdapter.setNewData(data)
            } else {
                mAdapter.addData(data)
            }

            this.pageIndex = pageIndex
            // Stop offering more pages once everything has been loaded
            if (mAdapter.data.size == count) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                refreshLayout.setEnableLoadMore(true)
            }
            // The label counts rows held by the adapter, not the server total, and the header row
            // is hidden when the list is empty.
            countNum.text = "共${mAdapter.data.size}人"
            if (mAdapter.data.size == 0) {
                numLin.hide()
            } else {
                numLin.show()
            }

            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        } else {
            Toast.makeText(BaseApplication.INSTANCE, "加载失败，请重试", Toast.LENGTH_SHORT).show()
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }

    }


    private fun changeLoadState(loadState: LoadState) {
        when (loadState) {
            is LoadState.Loading -> {
            }
            else -> {
                // Every non-Loading state closes the dialog opened in initView and stops both
                // spinners, even when loadData is not reached.
                hideLoadDialog()
                refreshLayout.finishLoadMore()
                refreshLayout.finishRefresh()
            }
        }
    }

}
