/*
 * Pairs one Teacher with its list of ProductDetailData from JSON.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class TeacherDetailData(
    @SerializedName("ProductDetailData") val productDetailData: List<ProductDetailData>,
    @SerializedName("Teacher") val teacher: Teacher
)
