/*
 * Checks the splash screen's two routes under Robolectric. With no stored access token it forwards
 * to the login screen and finishes. After a login through the stub server it forwards to
 * MainActivity, whose bottom bar holds five tabs with the home screen selected. Each test gets
 * ServerTest's per-test server and activity cleanup, so a stored user exists only when the test
 * itself logs in.
 */
package com.jallevo

import android.content.Context
import android.os.Looper
import com.jallevo.repository.UserInfoRepository
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jallevo.manager.UserManager
import com.jallevo.ui.MainActivity
import com.jallevo.ui.login.LoginActivity
import com.jallevo.ui.main.home.HomeFragment
import com.jallevo.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest : ServerTest() {

    @Test
    fun splashWithoutTokenOpensLogin() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE)
        // This is a precondition rather than the behaviour under test: the empty token shows that
        // no login from another test is stored, so the splash has to take the logged-out route.
        assertEquals("", UserInfoRepository.getInstance(prefs).accessToken)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper by 2000 ms of virtual time, so anything the splash posted with
        // a delay up to that long runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals(true, splash.isFinishing)
        // Umeng's SDK starts with its asms library: no error toast, which it would show from a thread of its own.
        Thread.sleep(500)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun splashWithStoredUserOpensMainWithFiveTabs() {
        logIn()
        val splash = launch(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // The stored user set up by logIn() is what sends the splash to MainActivity, and the
        // mobile held by UserManager shows that it was loaded.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals("13800000000", UserManager.INSTANCE.mobile)

        val main = openMain()
        assertEquals(5, main.findViewById<BottomNavigationView>(R.id.bottom_nav).menu.size())
        assertTrue(main.screen() is HomeFragment)
    }
}
