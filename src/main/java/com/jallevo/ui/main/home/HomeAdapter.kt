/*
 * Binds each Tag to a row holding its name, image and a nested RecyclerView of the tag's
 * ProductInfo items, and routes clicks on those nested items to one callback. The fragment
 * supplies that callback through registerListener, which fills a ListenerBuilder that convert
 * reads on each click.
 */
package com.jallevo.ui.main.home

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.ProductInfo
import com.jallevo.entity.Tag
import com.dalnebex.architecture.core.image.GlideApp

class HomeAdapter : BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_home_recent) {
    /**
     * Set only by registerListener; a click on an inner item before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: ListenerBuilder
    override fun convert(holder: BaseViewHolder, item: Tag) {
        holder.setText(R.id.tvTag, item.tagName)
        val ivTag = holder.getView<ImageView>(R.id.ivTag)
        GlideApp.with(ivTag.context)
            .load(item.tagImgPath)
            .into(ivTag)
        //子Recyclerview    
        val recyclerview = holder.getView<RecyclerView>(R.id.recyclerView)
        //根据不同的布局决定recyclerview的布局
        if (holder.adapterPosition == 1) {
            // HomeFragment's header view sits at adapter position 0, so position 1 is the first
            // Tag, whose products onTagList marks VERTICAL; every other row scrolls sideways.
            recyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        } else {
            recyclerview.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        recyclerview.setHasFixedSize(true)
        //给子适配器item设置监听
        val innerAdapter = HomeInnerAdapter(item.productList.toMutableList())
        recyclerview.adapter = innerAdapter
        innerAdapter.setOnItemClickListener { _, _, position ->
            val info = innerAdapter.data[position]
            mListener.mItemAction?.invoke(info)
        }
    }

    /**
     * Each call replaces the listener as a whole: the block runs on a fresh ListenerBuilder, so an
     * itemAction set earlier is lost unless it is set again.
     */
    fun registerListener(
        listenerBuilder: ListenerBuilder.() -> Unit
    ) {
        ListenerBuilder()
            .apply(listenerBuilder)
            .also { mListener = it }
    }


    inner class ListenerBuilder {
        internal var mItemAction: ((ProductInfo) -> Unit)? = null
        fun itemAction(action: (ProductInfo) -> Unit) {
            mItemAction = action
        }
    }
}
