/*
 * Calls the app's Retrofit services, as the application's Kodein container supplies them, against
 * the server that the base class runs, with no screens involved. Each test makes its calls one
 * after another inside runBlocking. Each reply is unwrapped with processApiResponseData, and the
 * first test relies on it throwing ApiException when the server refuses a call. The tests cover a
 * refused login code, the path from the home index to one product's episodes, and a score purchase
 * judged by the user's score before and after.
 */
package com.jallevo

import com.jallevo.base.BaseApplication
import com.jallevo.http.ApiException
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.CodeLoginModel
import com.jallevo.http.service.bean.ConfirmModel
import com.jallevo.http.service.bean.HomeIndexModel
import com.jallevo.http.service.bean.PayModel
import com.jallevo.http.service.bean.ProductModel
import com.jallevo.http.service.bean.SendCodeModel
import com.jallevo.utils.processApiResponse
import com.jallevo.utils.processApiResponseData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

/**
 * The app's own Retrofit services, as the application's Kodein builds them, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner::class)
class BackendTest : ServerTest() {

    /**
     * Kodein's delegate resolves this on first use, which comes after Robolectric has created the
     * application.
     */
    private val services: ServiceManager by BaseApplication.INSTANCE.kodein.instance()

    @Test
    fun wrongCodeIsRefusedWithItsMessage() = runBlocking {
        // A code must be sent first so that the server holds one for lastCode to read. The send
        // carries the country prefix, while lastCode and the login use the bare number.
        services.loginService.postSendVCode(SendCodeModel("+8613800000000")).processApiResponseData()
        // Adding one modulo 1000000 always gives a different six-digit value. For example, a sent
        // 999999 becomes 0, which the format pads to 000000.
        val wrong = (server.lastCode("13800000000").toInt() + 1) % 1000000
        // The cast fails the test if the login succeeded, because exceptionOrNull then returns
        // null. It also fails if the login threw some other exception type.
        val error = runCatching {
            services.loginService.codeLogin(CodeLoginModel("13800000000", "%06d".format(wrong))).processApiResponseData()
        }.exceptionOrNull() as ApiException
        assertEquals("验证码错误", error.msg)
    }

    @Test
    fun homeIndexAndAProductsEpisodes() = runBlocking {
        val home = services.userService.postIndexList(HomeIndexModel("0")).processApiResponseData()
        // Requiring a non-empty product list in every tag also makes the [0][0] lookup on the next
        // line valid.
        assertTrue(home.tagData.size > 1 && home.tagData.all { it.productList.isNotEmpty() })
        val productId = home.tagData[0].productList[0].id
        val page = services.userService.postAudioByDetailId(ProductModel(productId)).processApiResponseData().data
        assertEquals(productId, page.product.id)
        assertTrue(page.audioList.size > 1 && page.audioList.all { it.productId == productId })
    }

    @Test
    fun buyingWithScoreLowersTheScore() = runBlocking {
        logIn()
        val before = services.userService.postUser().processApiResponseData().scoreCount
        // Pay type 5 is the one the course screen's score button produces. The order is then
        // confirmed by its id, and only the score afterwards shows whether that worked.
        val order = services.userService.createPayMethod(PayModel("5", "p105", "1")).processApiResponseData().order
        services.userService.postConfirm(ConfirmModel("1", "5", order.orderId)).processApiResponse()
        // p105 is the course offered for 200 score in CourseTest, so the score must drop by
        // exactly that amount.
        assertEquals(before - 200, services.userService.postUser().processApiResponseData().scoreCount)
    }
}
