/*
 * Shows the user's message list. initView wires the toolbar, pull-to-refresh and the list, then
 * asks the MsgViewModel injected through Kodein for data. Results reach loadData through dataLive,
 * and loadData fills the adapter. loadState changes go to changeLoadState, which closes the load
 * dialog and stops the refresh spinner. Tapping a row opens the detail screen and passes that
 * row's message type in the bundle.
 */
package com.jallevo.ui.msg

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.MsgItemData
import com.jallevo.widget.FooterEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Bundle key under which the tapped message's type is passed, as a string, to msgDetailFragment.
 */
const val MESSAGE_TYPE = "MESSAGE_TYPE"

class MsgFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_msg

    /**
     * Lazily builds a container that inherits the parent's bindings and adds msgKodeinModule, from
     * which mViewModel is resolved.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(msgKodeinModule)
    }

    val mViewModel: MsgViewModel by instance()

    private val mAdapter = MsgAdapter()

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "我的消息"
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mViewModel.refreshDataSource()
        }
        observe(mViewModel.dataLive, ::loadData)
        observe(mViewModel.loadState, ::changeLoadState)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.adapter = mAdapter
        mAdapter.addFooterView(FooterEmptyView(context))
        // Starts the first load. The showLoadDialog call at the end of initView shows the dialog
        // that changeLoadState hides once the state is anything other than Loading.
        mViewModel.refreshDataSource()
        mAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString(MESSAGE_TYPE, mAdapter.data[position].messageType.toString())
            findNavController().navigate(R.id.msgDetailFragment, bundle)
        }
        showLoadDialog()
    }

    private fun changeLoadState(state: LoadState) {
        when (state) {
            is LoadState.Loading -> {
            }
            else -> {
                hideLoadDialog()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
        }
    }

    /**
     * A failed state only shows a toast and leaves the current list in place; the refresh spinner
     * is finished in both cases.
     */
    private fun loadData(state: MsgState) {
        if (state.success) {
            mAdapter.setNewData(state.data?.messageData as MutableList<MsgItemData>)
        } else {
            Toast.makeText(BaseApplication.INSTANCE, "请检查网络后重试", Toast.LENGTH_SHORT).show()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }
}
