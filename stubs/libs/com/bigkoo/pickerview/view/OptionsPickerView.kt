// Stands in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (not served here).
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.interfaces.IPickerViewData

/**
 * One to three linked wheels in a dialog: the second level follows the first, the third the
 * second. "确定" reports the picked indices to the listener.
 */
class OptionsPickerView<T>(
    private val context: Context,
    private val listener: OnOptionsSelectListener,
    private val title: String,
    private val textColorCenter: Int?,
    private val contentTextSize: Int?
) {

    private var options1: List<T> = emptyList()
    private var options2: List<List<T>>? = null
    private var options3: List<List<List<T>>>? = null

    private var dialog: AlertDialog? = null
    private val wheels = mutableListOf<NumberPicker>()

    fun setPicker(options1Items: List<T>) {
        setPicker(options1Items, null, null)
    }

    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>?, options3Items: List<List<List<T>>>?) {
        options1 = options1Items
        options2 = options2Items
        options3 = options3Items
    }

    fun show() {
        wheels.clear()
        val levels = when {
            options3 != null -> 3
            options2 != null -> 2
            else -> 1
        }
        val layout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        repeat(levels) {
            val wheel = NumberPicker(context).apply {
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                wrapSelectorWheel = false
                // The text colour and text size are applied only from Android 10 (API 29), where
                // NumberPicker gained these setters, and are dropped on older systems. The library
                // applies them on every version.
                if (Build.VERSION.SDK_INT >= 29) {
                    textColorCenter?.let { setTextColor(it) }
                    contentTextSize?.let { textSize = it * resources.displayMetrics.scaledDensity }
                }
            }
            wheels.add(wheel)
            layout.addView(wheel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        fill(0, options1)
        if (levels > 1) {
            wheels[0].setOnValueChangedListener { _, _, _ -> refillFrom(1) }
        }
        if (levels > 2) {
            wheels[1].setOnValueChangedListener { _, _, _ -> refillFrom(2) }
        }
        refillFrom(1)
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton("确定") { _, _ ->
                if (options1.isNotEmpty()) {
                    listener.onOptionsSelect(picked(0), picked(1), picked(2), layout)
                }
            }
            .setNegativeButton("取消", null)
            .create()
        dialog?.show()
    }

    private fun picked(level: Int): Int = if (level < wheels.size) wheels[level].value else 0

    private fun refillFrom(level: Int) {
        if (level == 1 && wheels.size > 1) {
            fill(1, options2?.getOrNull(picked(0)) ?: emptyList())
        }
        if (wheels.size > 2) {
            fill(2, options3?.getOrNull(picked(0))?.getOrNull(picked(1)) ?: emptyList())
        }
    }

    private fun fill(level: Int, items: List<T>) {
        val wheel = wheels[level]
        val labels = items.map { if (it is IPickerViewData) it.pickerViewText else it.toString() }
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = (labels.size - 1).coerceAtLeast(0)
        wheel.displayedValues = if (labels.isEmpty()) arrayOf("") else labels.toTypedArray()
        wheel.value = 0
        wheel.isEnabled = labels.isNotEmpty()
    }
}
