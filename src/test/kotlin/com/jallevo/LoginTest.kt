/*
 * Drives the login flow end to end under Robolectric against the server inherited from ServerTest:
 * code login, password login, WeChat login, the country-code picker, the terms page and the
 * stale-token path. Each test launches LoginActivity and moves through its navigation graph by
 * reading the nav host's current destination and primary fragment, tapping views and typing into
 * fields. It then checks toasts, the next started activity and what UserInfoRepository kept in the
 * "PrefsDefault" preferences. Asynchronous steps are followed by waitUntil with a condition, so
 * each assertion runs only after the state change it depends on.
 */
package com.jallevo

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.jallevo.base.BaseApplication
import com.jallevo.http.ApiException
import com.jallevo.http.service.ServiceManager
import com.jallevo.repository.UserInfoRepository
import com.jallevo.ui.MainActivity
import com.jallevo.ui.countrycode.CountryCodeActivity
import com.jallevo.ui.login.CountryCodeFragment
import com.jallevo.ui.login.LoginActivity
import com.jallevo.entity.BaseResponse
import com.jallevo.entity.UserInfo
import com.jallevo.utils.processApiResponse
import com.jallevo.utils.processApiResponseData
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response
import com.jallevo.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_country_code.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : ServerTest() {

    /**
     * The one phone number the login tests type and then look up on the server, so the issued code
     * and the stored mobile can be matched to it.
     */
    private val phone = "13800000000"

    /**
     * The fragment now shown is the primary navigation fragment of the nav host's child manager.
     * The !! throws if no destination fragment has been set as primary yet, which is why callers
     * wait on a destination before calling this.
     */
    private fun LoginActivity.screen(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.login_nav_host) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * Reads the nav controller's current destination id, which the tests compare against graph ids
     * such as R.id.loginFragment2. The !! throws if the graph has no current destination.
     */
    private fun LoginActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.login_nav_host) as NavHostFragment).navController.currentDestination!!.id

    /**
     * requireView throws if the fragment's view is not created, so taps and typing only work on a
     * screen that is already shown.
     */
    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    /**
     * Reads the same "PrefsDefault" preferences the app writes at login, so the tests see the
     * stored token, mobile and bind flag.
     */
    private val prefs = UserInfoRepository.getInstance(
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE)
    )

    @Test
    fun codeLoginChecksInputSendsCodeAndOpensMain() {
        val activity = launch(LoginActivity::class.java)
        val login = activity.screen()
        login.click(R.id.mBtnSignIn)
        // With no phone typed, sign-in stops at a toast before any request is made.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast())

        login.type(R.id.etPhone, phone)
        login.click(R.id.tvSendCode)
        // The server records a code only once the send-code request has reached it; the countdown
        // label should read 60s right after that.
        waitUntil { server.lastCode(phone) != null }
        assertEquals("60s", login.requireView().findViewById<TextView>(R.id.tvSendCode).text.toString())
        login.type(R.id.etCode, server.lastCode(phone))
        login.click(R.id.mBtnSignIn)

        // A finished login closes LoginActivity, so finishing is the signal to check which
        // activity was started next.
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(prefs.accessToken.isNotEmpty())
        assertEquals(phone, prefs.mobile)
    }

    @Test
    fun passwordLoginOpensMainAndCodeLoginIsOneTapBack() {
        val activity = launch(LoginActivity::class.java)
        // On the first login screen, tv_forget_password leads to loginFragment2, and tvChangeLogin
        // there returns to loginFragment in a single step.
        activity.screen().click(R.id.tv_forget_password)
        waitUntil { activity.destination() == R.id.loginFragment2 }
        val login2 = activity.screen()
        login2.click(R.id.tvChangeLogin)
        waitUntil { activity.destination() == R.id.loginFragment }

        activity.screen().click(R.id.tv_forget_password)
        waitUntil { activity.destination() == R.id.loginFragment2 }
        activity.screen().type(R.id.etPhone, phone)
        activity.screen().type(R.id.tvPassword, "123456")
        activity.screen().click(R.id.mBtnSignIn)
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun wechatAnswerLogsInOnceAndAsksForAPhone() {
        val activity = launch(LoginActivity::class.java)
        activity.screen().click(R.id.tv_forget_password)
        waitUntil { activity.destination() == R.id.loginFragment2 }
        // WeChat isn't installed here: the tap says so.
        activity.screen().click(R.id.mIvWechat)
        // The tap is refused before anything is sent to WeChat, so only the toast changes.
        assertEquals("请先下载微信app", ShadowToast.getTextOfLatestToast())

        // WeChat's answer, as its SDK hands it to the callback activity.
        launch(WXEntryActivity::class.java).onResp(SendAuth.Resp().apply { code = "wx-code-1"; errCode = 0 })
        // The WeChat code yields a stored token, but the account is not bound to a phone (isBinded
        // false), so the flow moves on to bindNewPhoneFragment.
        waitUntil { activity.destination() == R.id.bindNewPhoneFragment }
        assertTrue(prefs.accessToken.isNotEmpty())
        assertEquals(false, prefs.isBinded)
    }

    @Test
    fun countryCodeListSearchAndPick() {
        val login = launch(LoginActivity::class.java)
        val picker = launch(CountryCodeActivity::class.java)
        val fragment = picker.supportFragmentManager.fragments.single() as CountryCodeFragment
        // Elvis binds tighter than the comparison, so this reads (itemCount ?: 0) > 0: a list with
        // no adapter yet counts as empty.
        waitUntil { fragment.mRecyclerView.adapter?.itemCount ?: 0 > 0 }
        val countries = fragment.mRecyclerView.adapter!!.itemCount
        assertTrue(countries > 1)

        fragment.mClearEditText.setText("mg")
        val found = fragment.mRecyclerView.adapter!!.itemCount
        // The filter has to narrow the list without emptying it: at least one match, and fewer
        // than the full count.
        assertTrue(found in 1 until countries)
        // RecyclerView only creates view holders during layout, so it is measured and laid out
        // here before findViewHolderForAdapterPosition can return the first row.
        fragment.mRecyclerView.measure(0, 0)
        fragment.mRecyclerView.layout(0, 0, 1000, 2000)
        val code = (fragment.mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvCode)).text
        fragment.mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertTrue(picker.isFinishing)
        // The picked code reaches the login screen of the activity launched earlier, while the
        // picker finishes itself.
        assertEquals(code, login.screen().requireView().findViewById<TextView>(R.id.mTvAreaCode).text)
    }

    @Test
    fun areaCodePickedOnTheResetScreenStaysWithIt() {
        val activity = launch(LoginActivity::class.java)
        activity.screen().click(R.id.tv_forget_password)
        waitUntil { activity.destination() == R.id.loginFragment2 }
        activity.screen().type(R.id.etPhone, phone)
        activity.screen().click(R.id.tv_forget_password)
        // Waiting for the view as well as the destination ensures reset holds a screen whose views
        // already exist.
        waitUntil { activity.destination() == R.id.changePasswordFragment && activity.screen().view != null }
        val reset = activity.screen()
        val picker = launch(CountryCodeActivity::class.java).supportFragmentManager.fragments.single() as CountryCodeFragment
        waitUntil { picker.mRecyclerView.adapter?.itemCount ?: 0 > 0 }
        picker.mClearEditText.setText("日本")
        picker.mRecyclerView.rows()[0].performClick()
        // The area code picked while the reset screen is shown lands on that screen.
        assertEquals("+81", reset.text(R.id.mTvAreaCode))

        activity.onBackPressed()
        activity.onBackPressed()
        waitUntil { activity.destination() == R.id.loginFragment }
        val login = activity.screen()
        // Two backs return to the first login screen, which still shows +86: the pick made on the
        // reset screen did not change it.
        assertEquals("+86", login.text(R.id.mTvAreaCode))
        login.type(R.id.etPhone, "12345")
        login.click(R.id.tvSendCode)
        // A five-digit number is rejected locally with a toast, and only the full number then
        // reaches the server.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        login.type(R.id.etPhone, phone)
        login.click(R.id.tvSendCode)
        waitUntil { server.lastCode(phone) != null }
    }

    @Test
    fun termsAndPrivacyOpenFromLogin() {
        val activity = launch(LoginActivity::class.java)
        activity.screen().click(R.id.tv_agreement)
        waitUntil { activity.destination() == R.id.clauseFragment }
        assertEquals(activity.getString(R.string.clause), activity.screen().requireView().findViewById<TextView>(R.id.text).text.toString())
    }

    @Test
    fun status201FromAnyRequestOpensLogin() {
        // A stored token the server will not accept.
        prefs.accessToken = "no-longer-valid"
        val services: ServiceManager by BaseApplication.INSTANCE.kodein.instance()
        // runCatching around runBlocking captures the exception thrown by processApiResponse, so
        // the test can inspect it instead of failing.
        val result = runCatching { runBlocking { services.userService.postUser().processApiResponse() } }
        assertTrue(result.exceptionOrNull() is ApiException)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Besides the exception, the app itself starts LoginActivity from the application context.
        assertEquals(LoginActivity::class.java.name, next.component!!.className)

        // A failed HTTP answer has no body: still an ApiException, with the HTTP code.
        val failed = Response.error<BaseResponse<UserInfo>>(500, "".toResponseBody(null))
        // Both helpers, the one returning the response and the one returning its data, report the
        // HTTP status as the ApiException's errorCode.
        assertEquals(500, (runCatching { failed.processApiResponse() }.exceptionOrNull() as ApiException).errorCode)
        assertEquals(500, (runCatching { failed.processApiResponseData() }.exceptionOrNull() as ApiException).errorCode)
    }
}
