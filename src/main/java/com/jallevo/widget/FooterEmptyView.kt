package com.jallevo.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * An empty footer, so that a list's last row clears the player bar below it.
 */
class FooterEmptyView(context: Context?) : View(context) {

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (80 * resources.displayMetrics.density).toInt())
    }
}
