/*
 * Declares the audio-detail POST with a ProductModel body on the same path as
 * UserService.postAudioByDetailId, but as a non-suspend function.
 */
package com.jallevo.http.service

import com.jallevo.entity.BaseResponse
import com.jallevo.entity.ProductDataMainInfo
import com.jallevo.http.service.bean.ProductModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface MusicHttpService {

    @POST("product/PostAudioByDetailId")
    fun postAudioByDetailId(
        @Body productModel: ProductModel
    ): Response<BaseResponse<ProductDataMainInfo>>
}
