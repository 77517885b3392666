/*
 * Shows a paged message list for one type, asking the view model for page 1 on open and on
 * pull-to-refresh, and for the next page on load-more. Two observed streams drive the screen: load
 * state closes the dialog and spinners, and page data replaces or appends adapter rows and records
 * the page reached. The type comes from the arguments, defaulting to "1".
 */
package com.jallevo.ui.msg

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.MsgInfoItem
import com.jallevo.http.service.bean.MsgInfoModel
import com.jallevo.widget.FooterEmptyView
import com.jallevo.widget.ImageEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MsgDetailFragment : BaseFragment() {


    override val layoutId: Int
        get() = R.layout.fragment_msg_detail

    val mViewModel by instance<MsgDetailViewModel>()

    private val mAdapter = MsgDetailInnerAdapter()

    private var pageIndex = 1
    /**
     * Replaced in initView only when the arguments carry MESSAGE_TYPE; each request then forces it
     * non-null.
     */
    private var msgType: String? = "1"

    /**
     * Extends the parent container and adds msgDetailKodeinModule, from which the injected
     * mViewModel is resolved.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(msgDetailKodeinModule)
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "通知详情"
        msgType = arguments?.getString(MESSAGE_TYPE) ?: msgType

        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshListener {
            mViewModel.refreshDataSource(getModel(msgType!!, 1))
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnLoadMoreListener {
            // Asks for the page after the last one reported by the server in loadData, not a
            // locally counted page.
            mViewModel.refreshDataSource(getModel(msgType!!, pageIndex + 1))
        }

        observe(this, mViewModel.loadState, ::changeLoadState)
        observe(this, mViewModel.dataLive, ::loadData)

        mViewModel.refreshDataSource(getModel(msgType!!, 1))

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        mAdapter.addFooterView(FooterEmptyView(context))
        mAdapter.setEmptyView(ImageEmptyView(context, R.mipmap.notify_empty_img))

        mAdapter.setOnItemClickListener { _, _, _ ->
        }

        // Closed by changeLoadState once the view model reports any state other than Loading.
        showLoadDialog()
    }

    private fun changeLoadState(loadState: LoadState) {
        if (loadState !is LoadState.Loading) {
            hideLoadDialog()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
        }
    }

    private fun getModel(msgType: String, pageIndex: Int): MsgInfoModel {
        return MsgInfoModel(messagetype = msgType, page_index = pageIndex)
    }

    private fun loadData(state: MsgInfoState) {
        if (state.success) {
            // The page number comes from the response: page 1 replaces all rows, any other page is
            // appended.
            val pageIndex = state.data?.pageIndex!!
            val totalSize = state.data!!.count
            val dataList = state.data!!.data as MutableList<MsgInfoItem>

            if (pageIndex == 1) {
                mAdapter.setNewData(dataList)
            } else {
                mAdapter.addData(dataList)
            }
            this.pageIndex = pageIndex

            // Load-more stays on until the row count equals the reported total; with count 25 and
            // pages of 10, 10 and 5, the size hits 25 after page 3 and load-more turns off.
            if (mAdapter.data.size == totalSize) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(false)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(true)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()

        } else {
            // Rows and pageIndex stay unchanged on failure, so the next load-more asks for the
            // same page again.
            Toast.makeText(BaseApplication.INSTANCE, "加载失败，请重试", Toast.LENGTH_SHORT).show()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
        }

    }

}
