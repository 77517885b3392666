// Stands in for Android-PickerView's com.contrarywind.interfaces.IPickerViewData (not served here).
package com.contrarywind.interfaces

/** An option that gives the picker the text to show for it. */
interface IPickerViewData {
    val pickerViewText: String
}
