/*
 * One Gson-mapped configuration entry: a string key and value, plus an Id and an integer
 * SystemCategoryType.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class SystemConfigItem(
    @SerializedName("ConfigKey") val configKey: String,
    @SerializedName("ConfigValue") val configValue: String,
    @SerializedName("Id") val id: String,
    @SerializedName("SystemCategoryType") val systemCategoryType: Int
)
