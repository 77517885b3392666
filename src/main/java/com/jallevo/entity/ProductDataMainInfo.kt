/*
 * Envelope whose JSON "Data" key holds a ProductMainInfo object.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class ProductDataMainInfo(@SerializedName("Data") val data: ProductMainInfo)
