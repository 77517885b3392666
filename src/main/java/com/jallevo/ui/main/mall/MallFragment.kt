/*
 * Shows the mall screen: it sets up the toolbar and observes the view model's list and load state.
 * It requests data on start, on pull-to-refresh and whenever a ConfirmOrderEvent arrives over
 * EventBus. Each new MallDetailListInfo rebuilds the RecyclerView with a fresh MallAdapter, an
 * optional banner header, an empty-footer view and the goods groups. Any load state other than
 * Loading ends the refresh animation.
 */
package com.jallevo.ui.main.mall

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallevo.R
import com.jallevo.entity.MallDetailListInfo
import com.jallevo.entity.Orientation
import com.jallevo.event.ConfirmOrderEvent
import com.jallevo.extensions.hide
import com.jallevo.ui.main.vip.ImageAdapter
import com.jallevo.utils.JumpCourseUtil
import com.jallevo.utils.ViewUtil
import com.jallevo.utils.removeAllAnimation
import com.jallevo.widget.FooterEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MallFragment : BaseFragment() {

    /**
     * Lazy container that inherits the parent's bindings and adds mallKodeinModule, so
     * MallViewModel can be resolved from either.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(this@MallFragment.parentKodein)
        import(mallKodeinModule)
    }

    /**
     * Resolved from kodein on first access, which happens in binds after initView.
     */
    private val mViewModel: MallViewModel by instance()

    override val layoutId: Int = R.layout.fragment_mall

    override fun initView(view: View) {
        super.initView(view)
        // Registered once per instance (initView runs once); paired with the unregister in onDestroy,
        // so a purchase made on another screen still reaches onEventMainThread.
        EventBus.getDefault().register(this)
        binds()
    }

    private fun binds() {
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).hide()
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "商城"
        requireView().findViewById<TextView>(R.id.tvRightTitle).text = "消费记录"
        requireView().findViewById<TextView>(R.id.tvRightTitle).setOnClickListener {
            findNavController().navigate(R.id.mallHisFragment)
        }
        // Observers are attached before the first refresh, so its result reaches onMallList and
        // changeLoadState.
        observe(mViewModel.dataList, this::onMallList)
        observe(mViewModel.loadState, ::changeLoadState)
        mViewModel.refreshDataSource()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { mViewModel.refreshDataSource() }
    }

    private fun changeLoadState(loadState: LoadState) {
        // Success and failure alike stop the pull-to-refresh indicator; only Loading leaves it
        // running.
        if (loadState !is LoadState.Loading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }

    private fun onMallList(data: MallDetailListInfo) {
        // Assumes at least one group. Only group 0 is shown as a vertical list by MallAdapter, so
        // its products are tagged ORIENTATION_V.
        data.goodsData[0].productList.forEach {
            // The ?. call skips null products, and MallAdapter filters those out later anyway.
            it?.orientation = Orientation.ORIENTATION_V
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).removeAllAnimation()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).run {
            layoutManager = LinearLayoutManager(this@MallFragment.context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
            // A new adapter per result replaces the previous one, so header, footer and rows are
            // rebuilt rather than updated in place.
            val mAdapter = MallAdapter()
            // The header is added only for a non-empty banner list. MallAdapter's
            // headerLayoutCount then becomes 1, which convert subtracts when picking the vertical
            // row.
            if (!data.bannerList.isNullOrEmpty()) {
                val bannerView = ViewUtil.inflate(activity!!, null, R.layout.banner_mall)
                val banner = bannerView!!.findViewById<Banner<Any, ImageAdapter>>(R.id.banner)
                banner.setAdapter(ImageAdapter(data.bannerList))
                banner.indicator = CircleIndicator(activity)
                banner.setOnBannerListener(object : OnBannerListener<Any?> {
                    override fun OnBannerClick(o: Any?, position: Int) {
                        // A banner with an empty productId does nothing on click. Otherwise its
                        // detail type and id are passed to JumpCourseUtil.
                        if (data.bannerList[position].productId.isNotEmpty()) {
                            JumpCourseUtil.jump(this@MallFragment, data.bannerList[position].productDetailType, data.bannerList[position].productId)
                        }
                    }
                })
                mAdapter.addHeaderView(bannerView)
            }
            adapter = mAdapter
            mAdapter.addFooterView(FooterEmptyView(this@MallFragment.context))
            mAdapter.setNewData(data.goodsData.toMutableList())
            // Stops the indicator as soon as data is displayed, independently of the load-state
            // observer.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * With no threadMode given, EventBus runs this on the posting thread; each confirmed order
     * triggers a full reload.
     */
    @Subscribe
    fun onEventMainThread(payEvent: ConfirmOrderEvent) {
        mViewModel.refreshDataSource()
    }

}
