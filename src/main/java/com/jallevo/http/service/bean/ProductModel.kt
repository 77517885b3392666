/*
 * Holds a productId; product_detailid defaults to zero when not passed.
 */
package com.jallevo.http.service.bean

data class ProductModel(val productId:String,val product_detailid:Int=0):BaseModel()
