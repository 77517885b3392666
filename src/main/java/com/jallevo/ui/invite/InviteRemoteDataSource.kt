package com.jallevo.ui.invite

import com.jallevo.base.Results
import com.jallevo.entity.InvitationRecord
import com.jallevo.entity.InviteImageModel
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.InviteModel
import com.jallevo.utils.processApiResponse
import com.jallevo.utils.processApiResponseData
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

/**
 * Wraps the user service calls; list methods return Results, while the image call returns its
 * model directly.
 */
class InviteRemoteDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    //邀请图片
    suspend fun postImage(): InviteImageModel {
        // No Results wrapper here, so callers get no Failure branch to handle.
        return serviceManager.userService.getUserPic2()
            .processApiResponseData()
    }

    //邀请记录
    suspend fun postInviteList(loginid: String?, page_index: Int): Results<InvitationRecord> {
        // Invite and pay records send the same InviteModel body; only the endpoint differs. A null
        // loginid is sent as an empty one.
        return serviceManager.userService.postInviteList(
            InviteModel(loginid.orEmpty(), page_index)
        ).processApiResponse()
    }

    //付费记录
    suspend fun postInvitePayList(loginid: String?, page_index: Int): Results<InvitationRecord> {
        return serviceManager.userService.postInvitePayList(
            InviteModel(loginid.orEmpty(), page_index)
        ).processApiResponse()
    }


}
