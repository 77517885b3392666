/*
 * Shows a two-column grid of products under a banner header for one category, taking the category
 * id and type from the fragment arguments. initView sends the first request through the view model
 * and observes both its results and its load state. handleCategoryDetailListInfoLiveData then
 * refreshes the banner through addHead and either replaces or appends the product list.
 * Pull-to-refresh asks for page 1 and load-more asks for pageIndex + 1, and pageIndex only moves
 * when a successful result arrives carrying its page number. Taps on products and banners navigate
 * elsewhere with a product id or a URL.
 */
package com.jallevo.ui.main.vip

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.BannerInfo
import com.jallevo.entity.ProductInfo
import com.jallevo.http.service.bean.NavigationtypeModel
import com.jallevo.ui.decoration.SpaceItemDecoration
import com.jallevo.utils.JumpCourseUtil
import com.jallevo.utils.removeAllAnimation
import com.jallevo.widget.FooterEmptyView
import com.jallevo.widget.ImageEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.util.BannerUtils
import kotlinx.android.synthetic.main.fragment_recyclerview.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class VipInnerFragment : BaseFragment() {

    /**
     * Resolved from the kodein container declared below, which imports vipKodeinModule.
     */
    private val mViewModel by instance<VipViewModel>()

    private val mAdapter = VipInnerAdapter(ArrayList<ProductInfo>())

    /**
     * Created on the first addHead call and added once as the adapter's header; later calls only
     * update its data and visibility.
     */
    private var banner: Banner<Any, ImageAdapter>? = null

    /**
     * Shared with the banner's ImageAdapter and its click listener, so click positions index into
     * whatever addHead last copied here.
     */
    private val bannerList = ArrayList<BannerInfo>()

    private var spaceItemDecoration = SpaceItemDecoration(30, 1, true, 1)

    /**
     * Last page number confirmed by a successful result, not the last page requested.
     */
    private var pageIndex = 1

    override fun initView(view: View) {
        val id = arguments?.getString("id")
        val type = arguments?.getString("type")
        // The first load uses pageIndex, which is 1 when the fragment is first created.
        mViewModel.refreshDataSource(NavigationtypeModel(type!!, id!!, pageIndex))

        observe(mViewModel.categoryDetailListInfoLiveData, ::handleCategoryDetailListInfoLiveData)

        observe(mViewModel.loadState, ::changeLoadState)

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                mViewModel.refreshDataSource(NavigationtypeModel(type, id, 1))
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Asks for the page after the last confirmed one; a failed result leaves pageIndex
                // unchanged, so the next load-more requests the same page again.
                mViewModel.refreshDataSource(NavigationtypeModel(type, id, pageIndex + 1))
            }
        })

        // A category id of "0" gets the VIP empty image, and every other id gets the audio one.
        if (id.equals("0")) {
            mAdapter.setEmptyView(ImageEmptyView(context, R.mipmap.vip_empty_img))
        } else {
            mAdapter.setEmptyView(ImageEmptyView(context, R.mipmap.audio_empty_img))
        }

        initList()
    }

    private fun changeLoadState(loadState: LoadState) {
        // Any state other than Loading stops both spinners, whichever one was running.
        if (loadState !is LoadState.Loading) {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_recyclerview

    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(vipKodeinModule)
    }

    private fun initList() {
        mRecyclerView.removeAllAnimation()
        mRecyclerView.layoutManager = GridLayoutManager(context, 2)
        mRecyclerView.adapter = mAdapter
        mAdapter.addFooterView(FooterEmptyView(context))
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
               // Product type 6 opens eightSongFragment and every other type opens
               // audioCourseFragment, both receiving the tapped item's productId.
               if(mAdapter.data[position].productDetailType==6){
                   findNavController().navigate(R.id.eightSongFragment, Bundle().apply {
                       putString("productId", mAdapter.data[position].productId)
                   })
               }else{
                   findNavController().navigate(R.id.audioCourseFragment, Bundle().apply {
                       putString("productId", mAdapter.data[position].productId)
                   })
               }
            }
        })
        // Here the argument is bannerList itself, so the clear in addHead empties it too, and the
        // header starts out GONE until a result brings banners.
        addHead(bannerList)
        mRecyclerView.addItemDecoration(spaceItemDecoration)
    }

    fun addHead(
        newList: List<BannerInfo>
    ) {

        // Refills the shared list in place rather than replacing it, so the adapter and the click
        // listener keep reading the same object.
        bannerList.clear()
        if (!newList.isEmpty()) {
            bannerList.addAll(newList)
        }
        if (banner == null) {
            banner = Banner(activity!!)
            banner!!.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                BannerUtils.dp2px(200f).toInt()
            )
            banner!!.setAdapter(ImageAdapter(bannerList))

            banner!!.adapter.setOnBannerListener(object : OnBannerListener<Any> {
                override fun OnBannerClick(data: Any?, position: Int) {
                    // A non-empty linkUrl opens the web page; otherwise JumpCourseUtil picks the
                    // destination from productDetailType and productId.
                    if (bannerList[position].linkUrl.length > 0) {
                        findNavController().navigate(R.id.webFragment, Bundle().apply {
                            putString("url", bannerList[position].linkUrl)
                        })
                    } else {
                        JumpCourseUtil.jump(this@VipInnerFragment, bannerList[position].productDetailType, bannerList[position].productId)
                    }
                }
            })
            banner!!.setIndicator(CircleIndicator(activity))
            banner!!.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            mAdapter.addHeaderView(banner!!)
        }

        if (bannerList.size > 0) {
            banner!!.visibility = View.VISIBLE
            (banner!!.adapter as ImageAdapter).updateData(bannerList)
        } else {
            banner!!.visibility = View.GONE
        }
    }

    private fun handleCategoryDetailListInfoLiveData(state: VipState) {
        if (state.success) {
            // A missing banner list is passed on as empty, which hides the header.
            if (state.data?.bannerList == null) {
                addHead(ArrayList<BannerInfo>())
            } else {
                addHead(state.data?.bannerList!!)
            }
            var page_index = state.page_index
            var totalPage = state.data?.productList?.size
            // A null product list becomes an empty one, so page 1 clears the grid and later pages
            // append nothing.
            var list = (state.data?.productList ?: ArrayList<ProductInfo>()) as MutableList<ProductInfo>
            // Page 1 (from refresh or the first load) replaces the data, and any other page
            // appends to it.
            if (page_index == 1) {
                mAdapter.setNewData(list)
            } else {
                mAdapter.addData(list)
            }
            this.pageIndex = state.page_index
            // Fewer than 10 items is taken as the last page. For example, page 2 returning 4 items
            // appends them and turns load-more off, while a full 10 keeps it on so the next pull
            // asks for page 3. A later refresh that returns 10 or more turns it back on.
            if (list.size < 10) {
                refreshLayout.finishLoadMore()
                refreshLayout.finishRefresh()
                refreshLayout.setEnableLoadMore(false)
            } else {
                refreshLayout.finishLoadMore()
                refreshLayout.finishRefresh()
                refreshLayout.setEnableLoadMore(true)
            }
        } else {
            // On failure the list and pageIndex stay as they were; only the spinners are stopped.
            Toast.makeText(BaseApplication.INSTANCE, "加载失败，请重试", Toast.LENGTH_SHORT).show()
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }

}
