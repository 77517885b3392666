/*
 * Shows an empty-state layout inflated from empty_vip_view directly into this RelativeLayout,
 * optionally replacing its image; every constructor routes through initView.
 */
package com.jallevo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jallevo.R
import com.jallevo.utils.ViewUtil

class ImageEmptyView : RelativeLayout {

    constructor(context: Context?,res:Int) : super(context) {
        initView(context,res)
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView(context,-1)
    }

    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView(context,-1)
    }

    private fun initView(context: Context?,res:Int) {
        val inflater = ViewUtil.getInflater(context!!)
        val viewGroup =inflater.inflate(R.layout.empty_vip_view, this) as ViewGroup

        val imageCover = viewGroup.findViewById<ImageView>(com.lxj.xpopup.R.id.image)
        // Only positive resource ids are applied; the XML constructors pass -1, so the layout's
        // own image stays.
        if (res>0){
            imageCover.setImageResource(res)
        }

    }


}
