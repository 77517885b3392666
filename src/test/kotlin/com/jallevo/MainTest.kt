package com.jallevo

import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jallevo.event.MainTabChangeEvent
import com.jallevo.ui.MainActivity
import com.jallevo.ui.about.AboutFragment
import com.jallevo.ui.course.SearchFragment
import com.jallevo.ui.main.MiniPlayerFragment
import com.jallevo.ui.main.home.HomeFragment
import com.jallevo.ui.main.mall.MallFragment
import com.jallevo.ui.main.music.PlayerControlsFragment
import com.jallevo.ui.main.user.UserFragment
import com.jallevo.ui.main.vip.VipFragment
import com.jallevo.utils.MediaPlayerController
import me.valmetor.media.MediaBrowserLoader
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaSession
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MainTest.SessionCallbackShadow::class, MainTest.TransportControlsShadow::class])
class MainTest : ServerTest() {

    /**
     * Robolectric's MediaController hands transport controls to no session: these two hand them to
     * the session's callback, as Android's session service would.
     */
    @Implements(MediaSession::class)
    class SessionCallbackShadow : ShadowMediaSession() {
        @Implementation
        protected fun setCallback(callback: MediaSession.Callback?, handler: Handler?) { session = callback }
        companion object { var session: MediaSession.Callback? = null }
    }

    @Implements(MediaController.TransportControls::class)
    class TransportControlsShadow {
        @Implementation
        protected fun stop() { SessionCallbackShadow.session?.onStop() }
    }

    private val MainActivity.bar get() = findViewById<BottomNavigationView>(R.id.bottom_nav)
    private val MainActivity.sheet get() = findViewById<View>(R.id.bottom_sheet_parent)

    /** Taps a bottom tab and waits for the screen it shows. */
    private fun MainActivity.tap(tab: Int): Fragment {
        findViewById<View>(tab).performClick()
        waitUntil { bar.selectedItemId == tab && screen().view != null }
        return screen()
    }

    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /** Lets the sheet's settling animation run its frames. */
    private fun settle() = repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    private fun MainActivity.back(): Fragment {
        onBackPressed()
        waitUntil { screen().view != null }
        return screen()
    }

    @Test
    fun tabsKeepTheirOwnBackStacks() {
        logIn()
        val main = openMain()
        main.screen().click(R.id.ivSearch)
        waitUntil { main.screen() is SearchFragment }
        assertTrue(main.tap(R.id.vip) is VipFragment)
        assertTrue(main.tap(R.id.more) is UserFragment)
        main.navigate(R.id.aboutFragment)

        // Each tab comes back where it was left.
        assertTrue(main.tap(R.id.home) is SearchFragment)
        assertTrue(main.back() is HomeFragment)
        assertTrue(main.tap(R.id.more) is AboutFragment)
        // A second tap on the tab goes back to its start.
        main.findViewById<View>(R.id.more).performClick()
        waitUntil { main.screen() is UserFragment }
        // Back from another tab's start leaves for the home tab.
        assertTrue(main.back() is HomeFragment)
        assertEquals(R.id.home, main.bar.selectedItemId)
    }

    @Test
    fun barFollowsFullScreenDestinationsEventsAndRotation() {
        logIn()
        val main = openMain()
        main.navigate(R.id.openVipFragment)
        assertEquals(View.GONE, main.bar.visibility)
        main.back()
        assertEquals(View.VISIBLE, main.bar.visibility)

        assertTrue(main.tap(R.id.mall) is MallFragment)
        EventBus.getDefault().post(MainTabChangeEvent(3))
        waitUntil { main.screen() is HomeFragment }
        assertEquals(R.id.home, main.bar.selectedItemId)

        // The home screen's clear header hides the views over the theme video (ShowViewsEvent),
        // a tap on the screen, which the video then takes, shows them again; a closed mini player
        // stays closed.
        val home = main.screen()
        val header = (home.requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseQuickAdapter<*, *>).headerLayout!!.getChildAt(0)
        fun tapVideo() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            home.requireView().dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 100f, 100f, 0))
        }
        header.performClick()
        assertEquals(View.GONE, main.bar.visibility)
        tapVideo()
        assertEquals(View.VISIBLE, main.bar.visibility)
        assertEquals(View.GONE, main.sheet.visibility)

        main.showBottomSheet()
        header.performClick()
        assertEquals(View.GONE, main.sheet.visibility)
        tapVideo()
        assertEquals(View.VISIBLE, main.sheet.visibility)

        // The activity handles rotation itself: landscape hides the bar and the sheet.
        val land = Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        main.onConfigurationChanged(land)
        assertEquals(View.GONE, main.bar.visibility)
        assertEquals(View.GONE, main.sheet.visibility)
        main.onConfigurationChanged(Configuration(land).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        assertEquals(View.VISIBLE, main.bar.visibility)
        assertEquals(View.VISIBLE, main.sheet.visibility)
    }

    @Test
    fun miniPlayerCollapsesExpandsAndClosesOnDragDown() {
        logIn()
        val main = openMain()
        val behavior = BottomSheetBehavior.from(main.sheet)
        // A course page that starts a track opens the full player.
        main.showNowPlayer()
        waitUntil { main.screen() is PlayerControlsFragment && main.screen().view != null }
        assertEquals(View.GONE, main.bar.visibility)
        // Nothing plays yet: either share target only closes the dialog.
        for (target in listOf(R.id.course_share_wechat, R.id.course_share_moments)) {
            main.screen().click(R.id.ivShare)
            ShadowDialog.getLatestDialog().findViewById<View>(target).performClick()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }

        // Its back arrow collapses it into the mini player over the bar.
        main.screen().click(R.id.ivBack)
        waitUntil { main.screen() is HomeFragment }
        settle()
        assertEquals(View.VISIBLE, main.sheet.visibility)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        assertEquals(View.VISIBLE, main.bar.visibility)
        val mini = main.supportFragmentManager.findFragmentByTag("fragment_tag_small") as MiniPlayerFragment
        assertEquals(main.getString(R.string.mini_player_idle), mini.requireView().findViewById<TextView>(R.id.miniTitle).text)

        // A tap on the mini player, or a drag up, opens the full player again.
        mini.requireView().performClick()
        waitUntil { main.screen() is PlayerControlsFragment && main.screen().view != null }
        main.screen().click(R.id.ivBack)
        waitUntil { main.screen() is HomeFragment }
        settle()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        settle()
        assertTrue(main.screen() is PlayerControlsFragment)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.dimOverlay).visibility)
        main.screen().click(R.id.ivBack)
        waitUntil { main.screen() is HomeFragment }
        settle()
        assertEquals(View.GONE, main.findViewById<View>(R.id.dimOverlay).visibility)

        // Dragged down out of sight, it closes and stops playback.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        settle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.state)
        assertEquals(PlaybackStateCompat.STATE_STOPPED, MediaBrowserLoader.getMediaController()!!.playbackState.state)
        assertTrue(MediaPlayerController.getInstance(main).isAudioBarClosed)
        assertNull(main.nowPlayViewModel.currentData.value)
    }

    @Test
    fun themeSetsBackgroundAndBarGradientOverDestinationBackgrounds() {
        logIn()
        val main = openMain()
        // The home screen posts its saved theme (the first one) when it opens.
        val background = main.findViewById<ImageView>(R.id.ivBackground).drawable
        assertEquals(R.mipmap.bg_01, shadowOf(background).createdFromResId)
        val gradient = main.bar.background as GradientDrawable
        assertEquals(listOf(0xFF020400.toInt(), 0xFF4C8A16.toInt()), gradient.colors!!.toList())

        main.tap(R.id.vip)
        assertEquals(R.drawable.bottom_nav_vip_bg, shadowOf(main.bar.background).createdFromResId)
        main.navigate(R.id.audioCourseFragment, Bundle().apply { putString("productId", "p101") })
        assertEquals(R.drawable.bottom_nav_course_bg, shadowOf(main.bar.background).createdFromResId)
        main.tap(R.id.home)
        assertSame(gradient, main.bar.background)
    }

    @Test
    fun leavingTheAppPausesThemeMusicAndComingBackResumesIt() {
        logIn()
        val player = MediaPlayerController.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
        // No course track, sound at its default volume.
        player.isAudioBarClosed = true
        player.volume = 0.3f
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            waitUntil { controller.get().supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment?.view != null }
            assertTrue(player.isPlaying)
            controller.pause().stop()
            assertFalse(player.isPlaying)
            controller.restart().resume()
            assertTrue(player.isPlaying)

            // With a course track in the player, coming back leaves the theme music paused.
            controller.pause().stop()
            player.isAudioBarClosed = false
            controller.restart().resume()
            assertFalse(player.isPlaying)
        } finally {
            player.isAudioBarClosed = true
            controller.pause().stop().destroy()
        }
    }
}
