package com.jallevo.ui.user

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

/**
 * A province of assets/province.json: its name and cities, each city with its areas.
 */
class JsonBean : IPickerViewData {

    var name: String = ""

    @SerializedName("city")
    var cityList: List<CityBean> = ArrayList()

    override val pickerViewText: String
        get() = name

    class CityBean {
        var name: String = ""
        var area: List<String> = ArrayList()
    }
}
