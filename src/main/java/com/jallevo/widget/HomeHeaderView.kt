package com.jallevo.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * The home list's header: a clear space half the screen high, so the theme video behind the list
 * shows above the first section until the list is scrolled up.
 */
class HomeHeaderView(context: Context?) : View(context) {

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels / 2)
    }
}
