/*
 * Binds each goods group to a row showing its tag text, a tag image loaded through Glide, a "more"
 * link and a nested product list. The first data row gets a vertical list, and its "more" link
 * opens giftFragment. Every later row gets a two-column grid, and its link opens
 * scoreListFragment. Each bind builds a new MallInnerAdapter from the group's non-null products.
 * registerListener configures a ListenerBuilder through a receiver lambda and stores it.
 */
package com.jallevo.ui.main.mall

import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.GoodsDataInfo
import com.jallevo.entity.ProductInfo
import com.dalnebex.architecture.core.image.GlideApp

class MallAdapter : BaseQuickAdapter<GoodsDataInfo, BaseViewHolder>(R.layout.item_mall_main) {

    /**
     * Holds only the inner adapter from the most recent convert call, since each bind replaces it.
     */
    private var innerAdapter: MallInnerAdapter? = null

    //自定义监听事件
    private var mListener: ListenerBuilder? = null

    //自定义监听事件
    inner class ListenerBuilder {
        /**
         * Stays null until a registerListener block calls itemAction.
         */
        internal var mItemAction: ((ProductInfo?) -> Unit)? = null

        fun itemAction(action: (ProductInfo?) -> Unit) {
            mItemAction = action
        }
    }

    override fun convert(helper: BaseViewHolder, item: GoodsDataInfo) {
        helper.setText(R.id.tvTag, item.tagName)
        val ivTag = helper.getView<ImageView>(R.id.ivTag)
        val tvMore = helper.getView<TextView>(R.id.tvMore)
        GlideApp.with(
            ivTag.context
        ).load(item.tagImgPath).into(ivTag)
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        // Subtracting headerLayoutCount makes the check relative to data rows. With a banner
        // header at adapter position 0, the first goods group sits at position 1 and still counts
        // as row 0.
        if (helper.adapterPosition - headerLayoutCount == 0) {
            // Both branches set a layout manager, so a recycled holder never keeps the other row
            // type's layout.
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            tvMore.setOnClickListener {
                Navigation.findNavController(it).navigate(R.id.giftFragment)
            }
        } else {
            tvMore.setOnClickListener {
                Navigation.findNavController(it).navigate(R.id.scoreListFragment)
            }
            recyclerView.layoutManager = GridLayoutManager(context, 2)
        }
        recyclerView.setHasFixedSize(true)
        // filterNotNull drops null entries, so a group whose products are all null yields an empty
        // inner list rather than null items.
        innerAdapter = MallInnerAdapter(item.productList.filterNotNull().toMutableList())
        recyclerView.adapter = innerAdapter
        //子项点击暂不处理
        innerAdapter?.setOnItemClickListener { _, _, _ -> }
    }

    /**
     * 注册监听事件
     */
    fun registerListener(listenerBuilder: ListenerBuilder.() -> Unit) {
        // Builds a fresh builder, applies the caller's block to it, then replaces any previously
        // registered listener.
        val builder = ListenerBuilder()
        listenerBuilder(builder)
        mListener = builder
    }

}
