/*
 * Sends audio course, product search, VIP, tea detail, view count and collection requests through
 * serviceManager.userService, and turns each response into a Results with processApiResponse. Most
 * public suspend methods hand off to a private helper that wraps the product id in a request model
 * before calling the service. The only state is the injected serviceManager.
 */
package com.jallevo.ui.course

import com.jallevo.base.Results
import com.jallevo.entity.ProductDataMainInfo
import com.jallevo.entity.SearchData
import com.jallevo.entity.TeaDetail
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.CollectionModel
import com.jallevo.http.service.bean.ProductModel
import com.jallevo.http.service.bean.SearchModel
import com.jallevo.http.service.bean.TeaModel
import com.jallevo.http.service.bean.ViewCountModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

/**
 * Each nullable argument is forced with `!!`, so a null productId or model throws
 * NullPointerException before any request is built.
 */
class AudioCourseRemoteDataSource(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {
    suspend fun fetchEventsByPage(productId: String?): Results<ProductDataMainInfo> {
        return postIndexList(productId)
    }
    /**
     * Wraps productId in a ProductModel and posts it to postAudioByDetailId, so the result is the
     * product's main info for that id.
     */
    private suspend fun postIndexList(productId: String?): Results<ProductDataMainInfo> {
        return serviceManager.userService.postAudioByDetailId(ProductModel(productId!!)).processApiResponse()
    }
    /**
     * A null SearchModel throws NullPointerException here, before any request is sent.
     */
    suspend fun postProductListByName(name: SearchModel?): Results<SearchData> {
        return serviceManager.userService.postProductList(name!!).processApiResponse()
    }
    /**
     * Sends no request body, and the payload comes back untyped as Any?, so callers must cast it
     * themselves.
     */
    suspend fun postVIPDetail(): Results<Any?> {
        return serviceManager.userService.postVIPDetail().processApiResponse()
    }
    /**
     * Passes the call to viewCount, which wraps the id in a ViewCountModel.
     */
    suspend fun saveViewCount(productId: String?): Results<Int> {
        return viewCount(productId)
    }
    suspend fun saveUserCollection(productId: String?): Results<Int> {
        return userCollection(productId)
    }
    /**
     * Unlike the id-based calls, the caller builds the TeaModel itself, and it is sent as it is.
     */
    suspend fun teaDetail(model: TeaModel?): Results<TeaDetail> {
        return teaInfo(model)
    }
    /**
     * Sends the same CollectionModel as saveUserCollection, only to the cancelCollection endpoint.
     */
    suspend fun cancelUserCollection(productId: String?): Results<Int> {
        return cancelCollection(productId)
    }
    private suspend fun viewCount(productId: String?): Results<Int> {
        // A missing service yields a null response, which processApiResponse handles
        return serviceManager?.userService?.viewCount(ViewCountModel(productId!!)).processApiResponse()
    }
    private suspend fun teaInfo(model: TeaModel?): Results<TeaDetail> {
        return serviceManager.userService.teaDetail(model!!).processApiResponse()
    }
    private suspend fun userCollection(productId: String?): Results<Int> {
        return serviceManager.userService.userCollection(CollectionModel(productId!!)).processApiResponse()
    }
    private suspend fun cancelCollection(productId: String?): Results<Int> {
        return serviceManager.userService.cancelCollection(CollectionModel(productId!!)).processApiResponse()
    }
}
