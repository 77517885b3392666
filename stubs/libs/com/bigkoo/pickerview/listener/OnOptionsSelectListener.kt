// Stands in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener (not served here).
package com.bigkoo.pickerview.listener

import android.view.View

/** Told the picked index of each level (0 where a level is absent) when the user confirms. */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
