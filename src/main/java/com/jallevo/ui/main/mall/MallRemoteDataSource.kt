/*
 * Wraps three list requests on the user service (goods index, mall history and gift list). Each
 * public suspend function delegates to a private one, which awaits the service call and hands the
 * raw response to processApiResponse to get a Results value. The class holds no state beyond the
 * ServiceManager it is given, so the calls may run in any order or concurrently.
 */
package com.jallevo.ui.main.mall

import com.jallevo.base.Results
import com.jallevo.entity.GiftData
import com.jallevo.entity.MallDetailListInfo
import com.jallevo.entity.MallHis
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.GiftModel
import com.jallevo.http.service.bean.MallHisModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class MallRemoteDataSource(private val serviceManager: ServiceManager) :
    IRemoteDataSource {

    /**
     * Takes no page argument, so nothing from the caller goes into the index request.
     */
    suspend fun fetchEventsByPage(): Results<MallDetailListInfo> = postIndexList()

    private suspend fun postIndexList(): Results<MallDetailListInfo> {
        val response = serviceManager.userService.PostGoodsIndexList()
        return processApiResponse(response)
    }


    /**
     * The history request model is passed through untouched; the caller decides its contents.
     */
    suspend fun fetchHisByPage(model: MallHisModel): Results<MallHis> = postHisList(model)

    private suspend fun postHisList(model: MallHisModel): Results<MallHis> {
        val response = serviceManager.userService.PostMallHisIndexList(model)
        return processApiResponse(response)
    }

    suspend fun fetchGiftByPage(model:GiftModel): Results<GiftData> = postGiftList(model)

    private suspend fun postGiftList(model:GiftModel): Results<GiftData> {
        val response = serviceManager.userService.PostGiftIndexList(model)
        return processApiResponse(response)
    }

}
