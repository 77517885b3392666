/*
 * Checks, against the stub server, that the application's Kodein container wires services,
 * repository and database together. After a code login, the user endpoint returns status 201, then
 * the logged-in user once the repository holds the token. A fresh received-events table has no
 * next index.
 */
package com.jallevo

import com.jallevo.base.BaseApplication
import com.jallevo.db.UserDatabase
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.CodeLoginModel
import com.jallevo.http.service.bean.SendCodeModel
import com.jallevo.repository.UserInfoRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppKodeinTest : ServerTest() {

    @Test
    fun servicesSendTheStoredTokenAndTheDatabaseOpens() = runBlocking {
        val kodein = (RuntimeEnvironment.getApplication() as BaseApplication).kodein
        val services: ServiceManager by kodein.instance()
        val repository: UserInfoRepository by kodein.instance()
        val phone = "13800000000"
        services.loginService.postSendVCode(SendCodeModel(phone))
        // The code is read back from the test server for the same phone.
        val user = services.loginService.codeLogin(CodeLoginModel(phone, server.lastCode(phone))).body()!!.data

        assertEquals(201, services.userService.postUser().body()!!.status)
        // Only the repository's token changes between the two calls, so the second result shows
        // the services read it from there.
        repository.accessToken = user.accessToken
        assertEquals(user.id, services.userService.postUser().body()!!.data.id)

        val database: UserDatabase by kodein.instance()
        assertNull(database.userReceivedEventDao().getNextIndexInReceivedEvents())
    }
}
