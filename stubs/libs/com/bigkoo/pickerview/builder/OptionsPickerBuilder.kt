// Stands in for Android-PickerView's com.bigkoo.pickerview.builder.OptionsPickerBuilder (not served here).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context?, private val listener: OnOptionsSelectListener) {

    private var title: String = ""
    private var textColorCenter: Int? = null
    private var contentTextSize: Int? = null

    fun setTitleText(text: String): OptionsPickerBuilder = apply { title = text }

    /** The wheels here draw their own dividers; the colour is not used. */
    fun setDividerColor(color: Int): OptionsPickerBuilder = this

    fun setTextColorCenter(color: Int): OptionsPickerBuilder = apply { textColorCenter = color }

    fun setContentTextSize(size: Int): OptionsPickerBuilder = apply { contentTextSize = size }

    fun <T> build(): OptionsPickerView<T> =
        OptionsPickerView(context!!, listener, title, textColorCenter, contentTextSize)
}
