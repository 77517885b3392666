/*
 * Fetches home screen data and app background themes from the remote user service and wraps each
 * response in a Results through processApiResponse. Each public method delegates to a private one
 * that builds the request. The index request carries the current time, formatted as "yyyy-MM-dd
 * HH:mm:ss" in the US locale. The only state is the injected ServiceManager.
 */
package com.jallevo.ui.main.home

import com.jallevo.base.Results
import com.jallevo.entity.AppTheme
import com.jallevo.entity.HomeMainInfo
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.AppBgModel
import com.jallevo.http.service.bean.HomeIndexModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeRemoteDataSource(
    private val serviceManager: ServiceManager

) : IRemoteDataSource {

    /**
     * There is no page argument, so every call requests the same index with a fresh timestamp.
     */
    suspend fun fetchEventsByPage(): Results<HomeMainInfo> {
        return postIndexList()
    }

    suspend fun loadAppBg(model: AppBgModel): Results<AppTheme> {
        return loadApp(model)
    }

    //简单处理下，这里没使用page
    private suspend fun postIndexList(): Results<HomeMainInfo> =
        processApiResponse(
            serviceManager.userService.postIndexList(
                HomeIndexModel(
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(
                        Date()
                    )
                )
            )
        )

    /**
     * The caller's AppBgModel is passed through to postAppBg unchanged.
     */
    private suspend fun loadApp(model: AppBgModel): Results<AppTheme> =
        processApiResponse(serviceManager.userService.postAppBg(model))

}
