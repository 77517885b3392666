/*
 * Exposes the phone-verification calls as a repository. Each suspend method forwards its argument
 * to the same-named remoteDataSource method held by BaseRepositoryRemote and returns that Results
 * as is, with no caching, mapping or extra error handling.
 */
package com.jallevo.ui.phone

import com.jallevo.base.Results
import com.jallevo.entity.UserInfo
import com.jallevo.http.service.bean.BindPhoneFirstModel
import com.jallevo.http.service.bean.BindPhoneModel
import com.jallevo.http.service.bean.ChangePassWordModel
import com.jallevo.http.service.bean.CodeLoginModel
import com.dalnebex.architecture.core.base.repository.BaseRepositoryRemote

class CheckPhoneRepository(remoteDataSource: CheckPhoneRemoteDataSource) :
    BaseRepositoryRemote<CheckPhoneRemoteDataSource>(remoteDataSource) {

    suspend fun postSendVCode(code: String): Results<String> =
        remoteDataSource.postSendVCode(code)

    suspend fun postCheckVCode(code: CodeLoginModel): Results<Any> =
        remoteDataSource.postCheckVCode(code)


    suspend fun postBindVCode(code: BindPhoneModel): Results<UserInfo> =
        remoteDataSource.postBindVCode(code)

    /**
     * The two bind methods are the only ones here typed to yield UserInfo, passed straight through
     * from the data source.
     */
    suspend fun postBindVCodeFirst(code: BindPhoneFirstModel): Results<UserInfo> =
        remoteDataSource.postBindVCodeFirst(code)

    suspend fun postPassword(code: ChangePassWordModel): Results<Any> =
        remoteDataSource.postPassword(code)
}
