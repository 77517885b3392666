package com.jallevo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.StubServer
import com.jallevo.di.BASE_URL
import com.jallevo.di.BASE_WX_URL
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jallevo.ui.login.LoginActivity
import com.jallevo.ui.splash.SplashActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The app's start: runs the backend replacement on a free local port, points BASE_URL and
 * BASE_WX_URL at it, launches SplashActivity under Robolectric, lets the splash delay pass, follows
 * each activity it starts, then prints what the screen shows (its views and the latest toast) and
 * writes a PNG of it (native graphics). Run it with
 * `mvn -q -DskipTests test-compile exec:exec@start`; it is no test (no *Test suffix), so `mvn test`
 * skips it.
 * -Dlaunch.password=123456 (with -Dlaunch.phone, default the demo user) logs in on the password
 * screen as a user would; -Dlaunch.tab=vip|talk|mall|more then taps that tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class AppLauncher {

    @Test
    fun launch() {
        val server = StubServer.start(0)
        BASE_URL = server.baseUrl()
        BASE_WX_URL = server.wxUrl()
        bindMusicService()
        try {
            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().visible().get()
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                val password = System.getProperty("launch.password")?.ifEmpty { null }
                if (activity is LoginActivity && password != null) logIn(activity, password)
                val next: Intent = shadowOf(activity).nextStartedActivity ?: break
                println("== ${activity.javaClass.simpleName} started ${next.component?.className}")
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<out Activity>
                activity = Robolectric.buildActivity(cls, next).setup().visible().get()
                waitFor { false }
            }
            System.getProperty("launch.tab")?.ifEmpty { null }?.let { tab ->
                activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId =
                    activity.resources.getIdentifier(tab, "id", activity.packageName)
                waitFor { false }
            }
            show(activity)
        } finally {
            server.stop()
        }
    }

    private fun logIn(activity: LoginActivity, password: String) {
        activity.findViewById<View>(R.id.tv_forget_password).performClick()
        waitFor { activity.findViewById<View>(R.id.tvPassword) != null }
        activity.findViewById<EditText>(R.id.etPhone).setText(System.getProperty("launch.phone"))
        activity.findViewById<EditText>(R.id.tvPassword).setText(password)
        activity.findViewById<View>(R.id.mBtnSignIn).performClick()
        waitFor { activity.isFinishing }
    }

    /** Runs the main looper, the app's requests answering on other threads, for up to 5 s. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.name} shows:")
        dump(root, 1)
        ShadowToast.getTextOfLatestToast()?.let { println("  Toast \"$it\"") }
        if (System.getProperty("robolectric.graphicsMode") != GraphicsMode.Mode.NATIVE.name) {
            println("== no screenshot (run with -Drobolectric.graphicsMode=NATIVE)")
            return
        }
        val out = File(System.getProperty("launch.out") ?: "target/screenshots/${activity.javaClass.simpleName}.png")
        out.parentFile.mkdirs()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${root.width}x${root.height} -> ${out.absolutePath}")
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) try {
            "#" + v.resources.getResourceEntryName(v.id)
        } catch (e: Exception) {
            ""
        } else ""
        val text = if (v is TextView && v.text.isNotEmpty()) " \"${v.text}\"" else ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            kotlin.system.exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
