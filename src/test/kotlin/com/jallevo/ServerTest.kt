package com.jallevo

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.lang.reflect.Proxy
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import backend.StubServer
import com.jallevo.base.BaseApplication
import com.jallevo.di.BASE_URL
import com.jallevo.http.service.ServiceManager
import com.jallevo.repository.UserInfoRepository
import com.jallevo.ui.MainActivity
import com.jallevo.ui.login.LoginLocalDataSource
import com.jallevo.ui.login.LoginRemoteDataSource
import com.jallevo.ui.login.LoginRepository
import kotlinx.coroutines.runBlocking
import org.kodein.di.generic.instance
import com.jallevo.di.BASE_WX_URL
import org.junit.After
import org.junit.Before
import androidx.media.MediaBrowserServiceCompat
import me.valmetor.media.service.MusicService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Robolectric binds no service by itself: MusicService is created and handed to the media
 * browser's bind, as Android would.
 */
fun bindMusicService(): MusicService {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.buildService(MusicService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, MusicService::class.java),
        service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
    )
    return service
}

/**
 * Runs the backend replacement on a free port for each test, with the app pointed at it.
 */
abstract class ServerTest {

    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        BASE_URL = server.baseUrl()
        BASE_WX_URL = server.wxUrl()
        bindMusicService()
    }

    private val launched = mutableListOf<ActivityController<*>>()

    @After
    fun stopServer() {
        // Destroyed, so that their screens leave EventBus and the media browser.
        launched.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { launched += it }.setup().get()

    /** Logs a user in as the login screens do, so that the app starts as that user. */
    fun logIn(phone: String = "13800000000", password: String = "123456") = runBlocking {
        val kodein = BaseApplication.INSTANCE.kodein
        val services: ServiceManager by kodein.instance()
        val repository: UserInfoRepository by kodein.instance()
        LoginRepository(LoginRemoteDataSource(services), LoginLocalDataSource(repository)).login(phone, password)
    }

    /** MainActivity as SplashActivity opens it for a stored user, with its first tab shown. */
    fun openMain(): MainActivity = launch(MainActivity::class.java).also { main -> waitUntil { main.screenOrNull() != null } }

    fun MainActivity.navigate(destination: Int, args: Bundle? = null) {
        findNavController(R.id.nav_host_container).navigate(destination, args)
        waitUntil { findNavController(R.id.nav_host_container).currentDestination?.id == destination && screenOrNull()?.view != null }
    }

    /** The screen the selected tab shows. */
    fun MainActivity.screen(): Fragment = screenOrNull()!!

    private fun MainActivity.screenOrNull(): Fragment? =
        supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

    fun MainActivity.shown(): Fragment? = screenOrNull()

    fun MainActivity.destination() = shown()?.findNavController()?.currentDestination?.id

    fun MainActivity.waitFor(destination: Int) = waitUntil { destination() == destination && shown()?.view != null }

    fun View.views(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).views() } } ?: emptySequence())

    /** The list row that shows this text. */
    fun View.row(text: String): View {
        var v: View = views().first { it is TextView && it.text.toString() == text }
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** WeChat's SDK as the app holds it, keeping the requests sent; restored after the block. */
    fun <T> recordingWechat(block: (List<BaseReq>) -> T): T {
        val real = BaseApplication.INSTANCE.wechatApi
        val sent = mutableListOf<BaseReq>()
        BaseApplication.INSTANCE.wechatApi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") synchronized(sent) { sent += args[0] as BaseReq }
            if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        } as IWXAPI
        try {
            return block(sent)
        } finally {
            BaseApplication.INSTANCE.wechatApi = real
        }
    }

    /** Runs the main looper until the condition holds: the app's requests answer on other threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
