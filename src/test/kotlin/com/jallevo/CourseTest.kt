/*
 * Drives the course, player, pay-routing, eight-song and background-sound screens of MainActivity
 * against the test server, with real playback through the app's media session. Robolectric has no
 * session service, so the LinkedSession, LinkedController and LinkedControls shadows share static
 * state. The session shadow records its callback, flags and metadata, and every controller shadow
 * registers itself there. Transport calls are posted onto the main looper and reach the recorded
 * callback. SpeedMediaPlayer keeps a single static speed. Since these companion values outlive a
 * test, media() resets them and registers the audio lengths before each test. The helpers then
 * navigate, wait on screen and session state, and tap laid-out rows.
 */
package com.jallevo

import android.content.Context
import android.media.MediaMetadata
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.media.session.MediaController
import android.media.session.MediaSession
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.jallevo.base.BaseApplication
import com.jallevo.base.Results
import com.jallevo.entity.ProductDetail
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.bean.PayModel
import com.jallevo.ui.MainActivity
import com.jallevo.ui.course.AudioCourseFragment
import com.jallevo.ui.course.NowPlayViewModel
import com.jallevo.ui.eight.EightSongFragment
import com.jallevo.ui.main.music.BgAudioActivity
import com.jallevo.ui.main.music.PlayerControlsFragment
import com.jallevo.ui.order.ConfirmOrderFragment
import com.jallevo.ui.pay.PayFragment
import com.jallevo.ui.vip.OpenVipFragment
import com.jallevo.utils.MediaPlayerController
import com.jallevo.utils.processApiResponse
import kotlinx.coroutines.runBlocking
import me.valmetor.media.MediaBrowserLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * Robolectric has no media session service, so a framework MediaController reaches no session:
 * these shadows link the controllers to the live session, as the system's service does.
 */
@Implements(MediaSession::class)
class LinkedSession : ShadowMediaSession() {
    /**
     * Static state that ties the session shadow to every controller shadow. Only controllers is
     * cleared before each test; the other values stay until the session sets them again.
     */
    companion object {
        var callback: MediaSession.Callback? = null
        var flags = 0
        var metadata: MediaMetadata? = null
        val controllers = mutableListOf<LinkedController>()
    }

    /**
     * The handler is ignored; LinkedControls.send delivers calls on the main looper instead.
     */
    @Implementation protected fun setCallback(cb: MediaSession.Callback?, handler: Handler?) { callback = cb }

    @Implementation protected fun setFlags(f: Int) { flags = f }

    /**
     * Pushes the new metadata to every linked controller, so their metadata callbacks fire as they
     * would through the system service.
     */
    @Implementation protected fun setMetadata(m: MediaMetadata?) {
        metadata = m
        controllers.forEach { it.executeOnMetadataChanged(m) }
    }
}

@Implements(MediaController::class)
class LinkedController : ShadowMediaController() {
    /**
     * The controller registers itself and takes the session's current metadata. A controller built
     * after the session has set its metadata therefore still sees it.
     */
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        LinkedSession.controllers += this
        setMetadata(LinkedSession.metadata)
    }

    /**
     * Widened to Long because MediaController.getFlags returns a long.
     */
    @Implementation protected fun getFlags() = LinkedSession.flags.toLong()

    /**
     * Custom commands reach the session's onCommand along the same posted path as the transport
     * controls.
     */
    @Implementation protected fun sendCommand(command: String, args: Bundle?, cb: ResultReceiver?) =
        LinkedControls.send { onCommand(command, args, cb) }
}

@Implements(MediaController.TransportControls::class)
class LinkedControls {
    companion object {
        /**
         * Posting rather than calling directly means a call reaches the session only when the test
         * idles the main looper, in the order the calls were sent. If no callback has been set
         * yet, the call is dropped.
         */
        fun send(call: MediaSession.Callback.() -> Unit) {
            Handler(Looper.getMainLooper()).post { LinkedSession.callback?.call() }
        }
    }

    @Implementation protected fun prepare() = send { onPrepare() }
    @Implementation protected fun play() = send { onPlay() }
    /**
     * Null extras become an empty Bundle, so the callback is never handed null.
     */
    @Implementation protected fun playFromMediaId(id: String, extras: Bundle?) = send { onPlayFromMediaId(id, extras ?: Bundle()) }
    @Implementation protected fun pause() = send { onPause() }
    @Implementation protected fun stop() = send { onStop() }
    @Implementation protected fun seekTo(position: Long) = send { onSeekTo(position) }
    @Implementation protected fun skipToNext() = send { onSkipToNext() }
    @Implementation protected fun skipToPrevious() = send { onSkipToPrevious() }
    /**
     * Custom actions also get an empty Bundle in place of null arguments.
     */
    @Implementation protected fun sendCustomAction(action: String, args: Bundle?) = send { onCustomAction(action, args ?: Bundle()) }
}

/** ShadowMediaPlayer keeps no playback parameters: this one keeps them, as MediaPlayer does. */
@Implements(MediaPlayer::class)
class SpeedMediaPlayer : ShadowMediaPlayer() {
    /**
     * One speed for all players in the process; media() resets it to 1 before each test.
     */
    companion object { var speed = 1f }

    /**
     * A fresh PlaybackParams that carries only the stored speed.
     */
    @Implementation protected fun getPlaybackParams(): PlaybackParams = PlaybackParams().setSpeed(speed)

    /**
     * Only the speed is kept from the parameters set.
     */
    @Implementation protected fun setPlaybackParams(params: PlaybackParams) { speed = params.speed }
}

/**
 * The four shadows are installed for every test in this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LinkedSession::class, LinkedController::class, LinkedControls::class, SpeedMediaPlayer::class])
class CourseTest : ServerTest() {

    /**
     * The shadows' companion state survives between tests, so each test starts with no controllers
     * and normal speed.
     */
    @Before
    fun media() {
        // Controllers from an earlier test would otherwise still receive this test's metadata.
        LinkedSession.controllers.clear()
        SpeedMediaPlayer.speed = 1f
        // Ten minutes (600000 ms) for each file keeps every track from ending during a test. Tests
        // that need tracks to end call audio again with shorter lengths.
        audio(600_000, 600_000)
    }

    /** The host's part: the served audio files, as MediaPlayer finds them, with these lengths. */
    private fun audio(toneMs: Int, chimeMs: Int) {
        // The base URL's trailing api/ is removed before media/audio/ is appended, so the files
        // resolve from the server root.
        val media = server.baseUrl().removeSuffix("api/") + "media/audio/"
        // MediaInfo takes the duration and a 100 ms preparation delay. The shadow player reports
        // the duration once the data source matches.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "tone.wav"), ShadowMediaPlayer.MediaInfo(toneMs, 100))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "chime.wav"), ShadowMediaPlayer.MediaInfo(chimeMs, 100))
    }

    /** Waits while the clock moves on: the player takes 100 ms to prepare. */
    private fun until(condition: () -> Boolean) = waitUntil {
        // Each check first advances the main looper's clock by 100 ms. This lets preparation,
        // playback position and track ends move forward, which a wait that only checks would not
        // do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    private val services: ServiceManager by BaseApplication.INSTANCE.kodein.instance()

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)

    private fun Fragment.text(id: Int) = (view(id) as TextView).text.toString()

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and the 1000 by 5000 layout leaves room for the
     * rows. The !! fails the test if the requested row was not laid out.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0)
        layout(0, 0, 1000, 5000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun Fragment.row(position: Int) = (view(R.id.mRecyclerView) as RecyclerView).row(position)

    /**
     * Playback tests need the browser's controller, so the wait ensures the session link exists
     * before any tap.
     */
    private fun main(): MainActivity {
        logIn()
        return openMain().also { waitUntil { MediaBrowserLoader.getMediaController() != null } }
    }

    private fun MainActivity.course(productId: String): AudioCourseFragment {
        // The course screen reads productId from its arguments.
        navigate(R.id.audioCourseFragment, Bundle().apply { putString("productId", productId) })
        val course = screen() as AudioCourseFragment
        // Matching the id means the wait passes only on this course's data, not on a product shown
        // earlier.
        waitUntil { course.product?.id == productId && course.mediaItems.isNotEmpty() }
        return course
    }

    private fun state() = MediaBrowserLoader.getMediaController()?.playbackState?.state

    private fun title() = MediaBrowserLoader.getMediaController()?.metadata?.description?.title?.toString()

    private fun MainActivity.playing(title: String): PlayerControlsFragment {
        // All three must hold at once. It uses until, so the clock moves past the 100 ms
        // preparation.
        until { screen() is PlayerControlsFragment && state() == PlaybackStateCompat.STATE_PLAYING && title() == title }
        return screen() as PlayerControlsFragment
    }

    private fun MainActivity.payModel(): PayModel {
        waitUntil { screen() is ConfirmOrderFragment }
        // The order screen receives the PayModel that the tapped button or row built.
        return screen().requireArguments().getSerializable("payModel") as PayModel
    }

    /** What the pay screen offers to unlock. */
    private fun MainActivity.payProduct(): ProductDetail {
        waitUntil { screen() is PayFragment }
        // The pay screen receives the locked product in its arguments.
        return screen().requireArguments().getSerializable("product") as ProductDetail
    }

    /**
     * Asks the server directly whether the daily task coded 7 is done. The cast fails if the
     * request failed, and single fails unless exactly one task has that code.
     */
    private fun dailyShareDone() = runBlocking {
        (services.userService.postTaskList().processApiResponse() as Results.Success).data.data.dayList
            .single { it.coder == "7" }.isOver == 1
    }

    private fun MainActivity.share(button: Int) {
        // The share icon opens a dialog. The tapped target must both count the share on the server
        // and close the dialog.
        screen().view(R.id.ivShare).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        waitUntil { dailyShareDone() }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun coursePageListsEpisodesPlaysTheTappedOneCollectsAndShares() {
        val main = main()
        val course = main.course("p101")
        assertEquals("晚安冥想入门", course.text(R.id.tvProductCategoryName))
        assertEquals("共4集", course.text(R.id.tvEpisodes))
        assertEquals(View.GONE, course.view(R.id.buyRightLayout).visibility)

        // Collected by the demo user: a tap uncollects, a second collects again.
        val count = course.text(R.id.tvCollectionCount).toInt()
        course.view(R.id.tvCollectionCount).performClick()
        waitUntil { course.text(R.id.tvCollectionCount) == "${count - 1}" }
        assertFalse(course.product!!.isCollection)
        course.view(R.id.tvCollectionCount).performClick()
        waitUntil { course.text(R.id.tvCollectionCount) == "$count" }

        // No WeChat here: the share goes to the SDK, which finds none; the daily share counts.
        main.share(R.id.course_share_wechat)

        // Without a network a tap only says so.
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val info = network.activeNetworkInfo
        shadowOf(network).setActiveNetworkInfo(null)
        course.row(2).performClick()
        // Offline, the tap shows the network-error toast and does not leave the course screen.
        assertEquals(main.getString(R.string.common_error_net), ShadowToast.getTextOfLatestToast())
        assertTrue(main.screen() is AudioCourseFragment)
        // Restored before the next tap, which must start playback.
        shadowOf(network).setActiveNetworkInfo(info)

        course.row(2).performClick()
        val player = main.playing("放下念头")
        assertEquals("放下念头", player.text(R.id.tvName))
    }

    @Test
    fun lockedEpisodesAndBuyButtonsRouteToVipOrderOrPay() {
        val main = main()
        // VIP only (two free trials): the third episode asks for VIP.
        main.course("p102").row(2).performClick()
        waitUntil { main.screen() is OpenVipFragment }

        // Money only: the episode's order, paid from the balance ("4").
        main.course("p115").row(1).performClick()
        // Type 4 is the balance payment. The last argument 1 matches the whole-course orders made
        // by the buy buttons below.
        assertEquals(PayModel("4", "p115", "1"), main.payModel())

        // Money or score: the pay screen; the buy buttons order the whole course either way.
        val course = main.course("p103")
        assertEquals("￥30收听全集", course.text(R.id.buyRightLayout))
        assertEquals("300积分兑换", course.text(R.id.buyBottomLayout))
        // A locked row on a money-or-score course opens the pay screen rather than an order.
        course.row(1).performClick()
        assertEquals("p103", main.payProduct().productId)
        // Navigating to the course again is needed because the previous tap replaced the course
        // screen.
        main.course("p103").view(R.id.buyRightLayout).performClick()
        assertEquals(PayModel("4", "p103", "1"), main.payModel())
        main.course("p103").view(R.id.buyBottomLayout).performClick()
        // Type 5 is the score payment, paired with the bottom button.
        assertEquals(PayModel("5", "p103", "1"), main.payModel())
    }

    @Test
    fun buyingWithScoreReloadsTheCourseWithEveryEpisodeFree() {
        val main = main()
        val course = main.course("p105")
        // Score is the only price here, so the right-hand button carries it.
        assertEquals("200积分兑换", course.text(R.id.buyRightLayout))
        // Before the purchase, row 1 shows no free tag.
        assertFalse(course.row(1).findViewById<View>(R.id.tvFreeTag).isShown)
        course.view(R.id.buyRightLayout).performClick()
        assertEquals(PayModel("5", "p105", "1"), main.payModel())
        // The order screen shows the course title before confirm is tapped.
        waitUntil { main.screen().text(R.id.title) == "亲子共读" }
        main.screen().view(R.id.confirm).performClick()

        // The same fragment instance comes back (checked with ===), reloaded, with the buy button
        // gone.
        waitUntil { main.screen() === course && course.view(R.id.buyRightLayout).visibility == View.GONE }
        assertEquals("确认订单成功", ShadowToast.getTextOfLatestToast())
        // All four episodes are listed, and the last one (row 3) now plays.
        assertEquals(4, course.mediaItems.size)
        course.row(3).performClick()
        main.playing("养成阅读习惯")
    }

    @Test
    fun playerShowsTrackAndControlsIt() {
        val main = main()
        main.course("p101").row(0).performClick()
        val player = main.playing("认识呼吸")
        assertEquals("林老师", player.text(R.id.tvAuthor))
        // The session tells the track's subtitle too.
        assertEquals("林老师", MediaBrowserLoader.getMediaController()!!.metadata.description.subtitle.toString())
        // The course's length for the track, shown before the player has measured it.
        assertEquals("0:03", player.text(R.id.tvDuration))
        assertEquals(3000, (player.view(R.id.seekBar) as SeekBar).max)

        player.view(R.id.ivPlayPause).performClick()
        waitUntil { state() == PlaybackStateCompat.STATE_PAUSED }
        player.view(R.id.ivPlayPause).performClick()
        waitUntil { state() == PlaybackStateCompat.STATE_PLAYING }

        // Next and previous move within the course's queue, and the player screen updates its name
        // for the new track.
        player.view(R.id.ivNext).performClick()
        main.playing("身体扫描")
        waitUntil { player.text(R.id.tvName) == "身体扫描" }
        player.view(R.id.ivPre).performClick()
        main.playing("认识呼吸")

        // A second in, faster: the session tells the speed, so that the player's bar moves at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // One tap moves the speed from 1 to 1.2. The player shadow stores 1.2, and the session
        // then reports that speed in its playback state.
        player.view(R.id.tvSpeed).performClick()
        assertEquals("1.2 倍速", player.text(R.id.tvSpeed))
        assertEquals(1.2f, SpeedMediaPlayer.speed)
        waitUntil { MediaBrowserLoader.getMediaController()!!.playbackState.playbackSpeed == 1.2f }

        main.share(R.id.course_share_moments)

        // The course is collected: the heart uncollects it.
        val nowPlaying = ViewModelProviders.of(main).get(NowPlayViewModel::class.java)
        assertTrue(nowPlaying.currentAudioData.value!!.isCollection)
        player.view(R.id.tvFavor).performClick()
        waitUntil { !nowPlaying.currentAudioData.value!!.isCollection }

        // The background-music button starts BgAudioActivity as a separate activity.
        player.view(R.id.bgMusicBtn).performClick()
        assertEquals(BgAudioActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Back: the mini player follows the track.
        player.view(R.id.ivBack).performClick()
        waitUntil { main.screen() is AudioCourseFragment }
        assertEquals("认识呼吸", main.findViewById<TextView>(R.id.miniTitle).text.toString())
        // The course marks the row that plays.
        assertEquals(View.VISIBLE, main.screen().row(0).findViewById<View>(R.id.ivPlayIconGif).visibility)
        // The mini player's button pauses the same session.
        main.findViewById<View>(R.id.miniPlayPause).performClick()
        waitUntil { state() == PlaybackStateCompat.STATE_PAUSED }
    }

    @Test
    fun endOfAFreeTrackStopsAtTheNextLockedOne() {
        // A 3000 ms tone and a 2000 ms chime let tracks end within the test's clock moves.
        audio(3000, 2000)
        val main = main()
        // Plays a row and advances the clock until the session pauses on that title, which is the
        // state after the track ends.
        fun MainActivity.playToEnd(productId: String, row: Int, title: String) {
            course(productId).row(row).performClick()
            until { state() == PlaybackStateCompat.STATE_PAUSED && title() == title }
        }
        // Next is money or score: the pay screen.
        main.playToEnd("p103", 0, "什么是正念")
        // The pay screen offers the next, locked episode, not the one that just ended.
        assertEquals("觉察当下", main.payProduct().title)
        // Next is VIP only: open VIP.
        main.playToEnd("p102", 1, "睡前仪式")
        assertTrue(main.screen() is OpenVipFragment)
        // Next is money only: its order; the locked track does not start.
        main.playToEnd("p115", 0, "四象限")
        assertEquals(PayModel("4", "p115", "1"), main.payModel())
        // Three more seconds is longer than the 3000 ms tone. Still paused on the same title shows
        // that the locked track never started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state())
        assertEquals("四象限", title())

        // Next is free: it plays on, to the end of the course.
        main.course("p101").row(0).performClick()
        until { title() == "安然入睡" && state() == PlaybackStateCompat.STATE_STOPPED }
        assertTrue(main.screen() is PlayerControlsFragment)
    }

    @Test
    fun eachCourseQueuesOnlyItsOwnEpisodes() {
        val main = main()
        // Row 3 is p101's last episode; its queue must not carry over to the next course.
        main.course("p101").row(3).performClick()
        main.playing("安然入睡")
        main.course("p107").row(0).performClick()
        // Before the first episode: the course's last one, not the other course's.
        main.playing("小熊的月亮").view(R.id.ivPre).performClick()
        main.playing("雪夜的来信")
        // A trial after another course: its queue holds the trial alone.
        main.course("p115").row(0).performClick()
        main.playing("四象限")
        // The trial button of p112 queues only its trial. Next and previous both stay on it, even
        // after p115 was playing.
        main.course("p112").view(R.id.auditionLayout).performClick()
        main.playing("专注的原理").view(R.id.ivNext).performClick()
        main.playing("专注的原理").view(R.id.ivPre).performClick()
        main.playing("专注的原理")
    }

    @Test
    fun trialButtonsFreeEpisodeEndsAtThisCoursesVipScreen() {
        audio(3000, 2000)
        val main = main()
        // When the trial ends, the VIP screen for this course opens.
        main.course("p112").view(R.id.auditionLayout).performClick()
        until { state() == PlaybackStateCompat.STATE_PAUSED && title() == "专注的原理" }
        assertTrue(main.screen() is OpenVipFragment)
    }

    @Test
    fun eightSongTrackThatFollowsOnEndsAtTheNextLockedOnesPayScreen() {
        audio(3000, 2000)
        val main = main()
        main.navigate(R.id.eightSongFragment, Bundle().apply { putString("productId", "p106") })
        val eight = main.screen() as EightSongFragment
        // The outer list has four modules once the course has loaded.
        waitUntil { (eight.view(R.id.mRecyclerView) as RecyclerView).adapter!!.itemCount == 4 }
        // The first track of the first module plays on into the next, locked track, which opens
        // its pay screen.
        eight.row(0).findViewById<RecyclerView>(R.id.item_eight_recycler).row(0).performClick()
        until { title() == "第一颂" && main.screen() is PayFragment }
        assertEquals("第二颂", main.payProduct().productDetailName)
    }

    @Test
    fun eightSongListExpandsPlaysFreeTracksAndRoutesLockedOnes() {
        val main = main()
        main.navigate(R.id.eightSongFragment, Bundle().apply { putString("productId", "p106") })
        val eight = main.screen() as EightSongFragment
        waitUntil { (eight.view(R.id.mRecyclerView) as RecyclerView).adapter!!.itemCount == 4 }
        // Each module row holds its own nested list of tracks.
        val module = eight.row(0).findViewById<RecyclerView>(R.id.item_eight_recycler)
        assertEquals("发心导读", (module.row(0).findViewById<TextView>(R.id.title)).text.toString())
        // Row 3 starts as a summary of the remaining tracks. Tapping its first child expands the
        // list, after which row 3 holds a track and row 4 the collapse row.
        assertEquals("余下1篇", (module.row(3).findViewById<TextView>(R.id.title)).text.toString())
        ((module.row(3) as ViewGroup).getChildAt(0)).performClick()
        assertEquals("收起", (module.row(4).findViewById<TextView>(R.id.title)).text.toString())
        assertEquals("第三颂", (module.row(3).findViewById<TextView>(R.id.title)).text.toString())

        module.row(1).performClick()
        main.playing("第一颂")

        // The screen is opened again so the list starts collapsed, with the locked track at row 2.
        main.navigate(R.id.eightSongFragment, Bundle().apply { putString("productId", "p106") })
        val again = main.screen() as EightSongFragment
        waitUntil { (again.view(R.id.mRecyclerView) as RecyclerView).adapter!!.itemCount == 4 }
        again.row(0).findViewById<RecyclerView>(R.id.item_eight_recycler).row(2).performClick()
        assertEquals("第二颂", main.payProduct().productDetailName)
    }

    @Test
    fun backgroundSoundKeepsItsVolumeAndPausesInTheBackground() {
        // A fresh process, as the app starts: no player left from an earlier test.
        MediaPlayerController::class.java.getDeclaredField("controller").apply { isAccessible = true }.set(null, null)
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            val sound = MediaPlayerController.getInstance(main.get())
            // The main screen starts the background sound once it has a source.
            waitUntil { sound.strUri != null }
            assertTrue(sound.isPlaying)

            val screen = Robolectric.buildActivity(BgAudioActivity::class.java).setup()
            val bar = screen.get().findViewById<SeekBar>(R.id.seekBar)
            // The bar shows 30 at first. Moving it to 0 turns the sound off with a toast, and 50
            // sets volume 0.5 and resumes playback.
            assertEquals(30, bar.progress)
            bar.progress = 0
            assertEquals("背景音乐已关闭", ShadowToast.getTextOfLatestToast())
            assertFalse(sound.isPlaying)
            bar.progress = 50
            assertEquals(0.5f, sound.volume)
            assertTrue(sound.isPlaying)
            // Saving finishes the screen, and a new screen then shows the saved 50.
            screen.get().findViewById<View>(R.id.save).performClick()
            assertTrue(screen.get().isFinishing)
            screen.pause().stop().destroy()
            val again = Robolectric.buildActivity(BgAudioActivity::class.java).setup()
            assertEquals(50, again.get().findViewById<SeekBar>(R.id.seekBar).progress)
            again.pause().stop().destroy()

            // Stopping the main activity pauses the background sound, and starting it again
            // resumes it.
            main.pause().stop()
            assertFalse(sound.isPlaying)
            main.start().resume()
            assertTrue(sound.isPlaying)
        } finally {
            // Destroyed even when an assertion fails.
            main.pause().stop().destroy()
        }
    }
}
