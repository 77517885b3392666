/*
 * Wraps the user service calls for the VIP screen: a paged index list driven by the caller's
 * model, and two navigation category lists. Both category lists come from the same endpoint and
 * differ only in the type string sent. Each raw response passes through processApiResponse, which
 * turns it into a Results value for the repository.
 */
package com.jallevo.ui.main.vip

import com.jallevo.base.Results
import com.jallevo.entity.CategoryDetailListInfo
import com.jallevo.entity.CategoryListInfo
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.NavigationtypeModel
import com.jallevo.utils.processApiResponse
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class VipRemoteDataSource
constructor(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {

    // The public entry point delegates unchanged to postIndexList, so callers control paging
    // entirely through the model they pass.
    suspend fun fetchEventsByPage(model: NavigationtypeModel) = postIndexList(model)

    private suspend fun postIndexList(model: NavigationtypeModel): Results<CategoryDetailListInfo?> {
        return processApiResponse(serviceManager.userService.postVipIndexList(model))
    }

    /**
     * 获取导航分类列表，类型为 2
     */
    suspend fun postHomeNavigationCategoryList(): Results<CategoryListInfo> =
        homeNavigationCategoryList()
    /**
     * 获取导航分类列表，类型为 1
     */
    suspend fun postHomeNavigationCategoryListTalk():  Results<CategoryListInfo> =
        homeNavigationCategoryListTalk()



    private suspend fun homeNavigationCategoryList(): Results<CategoryListInfo>{
        // This hardcoded type value is the only difference from homeNavigationCategoryListTalk, so
        // editing it changes which list callers of postHomeNavigationCategoryList receive.
        val model = NavigationtypeModel("2")
        return processApiResponse(serviceManager.userService.postHomeNavigationCategoryList(model))
    }
    private suspend fun homeNavigationCategoryListTalk(): Results<CategoryListInfo>{
        val model = NavigationtypeModel("1")
        return processApiResponse(serviceManager.userService.postHomeNavigationCategoryList(model))
    }
}
