/*
 * Drives MainActivity's home, theme, search, teacher, web and about screens, and WebActivity,
 * against the test server. Most helpers work on whatever fragment screen() returns. They lay a
 * RecyclerView out at a fixed size so its rows can be tapped, then wait on destination() and a
 * created view after each navigation. The Quick adapter's data is read directly to check what each
 * list received. Players and WebView callbacks are checked through Robolectric shadows and, where
 * no API exposes them, through reflection. Clock moves are explicit through idle.
 */
package com.jallevo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.exoplayer2.SimpleExoPlayer
import com.jallevo.constant.Constant
import com.jallevo.entity.ProductDetailData
import com.jallevo.entity.Tag
import com.jallevo.ui.MainActivity
import com.jallevo.ui.main.home.HomeFragment
import com.jallevo.ui.web.FullscreenHolder
import com.jallevo.ui.web.InjectedObject
import com.jallevo.ui.web.WebActivity
import com.jallevo.utils.MediaPlayerController
import com.jallevo.utils.VideoPlayerController
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest : ServerTest() {

    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    /**
     * The unchecked cast lets the tests read the adapter's data as Any, whatever its row type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Fragment.list(id: Int = R.id.mRecyclerView) = find<RecyclerView>(id).adapter as BaseQuickAdapter<Any, *>

    /** Lays a list out, as the screen would, so that its rows can be tapped. */
    private fun RecyclerView.row(position: Int): View {
        // EXACTLY specs of 480 by 4000 give the list a fixed height, so that height decides which
        // rows get view holders. The !! fails the test if a position lies past it.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps a row and waits for the screen it opens; returns that screen's productId. */
    private fun MainActivity.open(row: View, destination: Int): String? {
        row.performClick()
        // Waiting for both the destination and a created view makes the arguments and views of the
        // new screen ready. The result is null when the screen has no productId.
        waitUntil { destination() == destination && screen().view != null }
        return screen().arguments?.getString("productId")
    }

    private fun MainActivity.back() {
        onBackPressed()
        // Waits until the screen popped back to has its view again.
        waitUntil { screen().view != null }
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun Fragment.search(text: String) {
        find<EditText>(R.id.etSearch).setText(text)
        // Sends the keyboard's search action, as tapping the search key would.
        find<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun homeListsTheServersSectionsAndOpensTheirProducts() {
        logIn()
        val main = openMain()
        val home = main.screen()
        val sections = home.list()
        waitUntil { sections.data.isNotEmpty() }
        assertEquals(listOf("最近更新", "热门推荐", "修心八颂"), sections.data.map { (it as Tag).tagName })

        val list = home.find<RecyclerView>(R.id.mRecyclerView)
        // Row 0 is the clear header over the theme video.
        val eight = list.row(sections.headerLayoutCount + 2).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, eight.adapter!!.itemCount)
        assertEquals("p106", main.open(eight.row(0), R.id.eightSongFragment))
        main.back()
        // The list is looked up again after back, since the view may have been recreated.
        val recent = home.find<RecyclerView>(R.id.mRecyclerView).row(sections.headerLayoutCount).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("p115", main.open(recent.row(1), R.id.audioCourseFragment))
    }

    @Test
    fun themeSwipeChangesBackgroundMusicAndVideoAtTheSavedVolume() {
        logIn()
        val music = MediaPlayerController.getInstance(RuntimeEnvironment.getApplication())
        // Muted on the background sound screen, no course track: the theme's sound is loaded but
        // not started.
        music.isAudioBarClosed = true
        music.volume = 0f
        val main = openMain()
        val pager = main.screen().find<ViewPager>(R.id.viewPager)
        assertEquals(5, pager.adapter!!.count)
        // 600 ms lets the page's sound and video changes take place before they are checked.
        idle(600)
        assertEquals(Uri.parse("file:///android_asset/audio/a1.mp3"), music.strUri)
        assertFalse(music.isPlaying)

        music.volume = 0.3f
        // Page index 2 selects the third theme's set: bg_03, a3 and v3.
        pager.currentItem = 2
        idle(600)
        val background = main.findViewById<ImageView>(R.id.ivBackground).drawable
        assertEquals(R.mipmap.bg_03, shadowOf(background).createdFromResId)
        assertEquals(Uri.parse("file:///android_asset/audio/a3.mp3"), music.strUri)
        assertTrue(music.isPlaying)
        assertEquals(Uri.parse("file:///android_asset/video/v3.mp4"), VideoPlayerController.getInstance(main).strUri)
        // Going back and forth leaves each page one listener on the shared video player.
        fun videoListeners() = SimpleExoPlayer::class.java.getDeclaredField("videoListeners")
            .apply { isAccessible = true }.get(VideoPlayerController.getInstance(main).getPlayer()) as Set<*>
        val listeners = videoListeners().size
        pager.currentItem = 0
        idle(600)
        pager.currentItem = 2
        idle(600)
        // The same count after leaving and returning means the return added no listener.
        assertEquals(listeners, videoListeners().size)

        // The next start opens on the theme chosen last.
        val again = openMain()
        assertEquals(2, again.screen().find<ViewPager>(R.id.viewPager).currentItem)
        assertEquals(R.mipmap.bg_03, shadowOf(again.findViewById<ImageView>(R.id.ivBackground).drawable).createdFromResId)
    }

    @Test
    fun searchKeepsHistoryPagesResultsAndOpensTheCourse() {
        logIn()
        val main = openMain()
        main.screen().find<View>(R.id.ivSearch).performClick()
        waitUntil { main.destination() == R.id.searchFragment && main.screen().view != null }
        val search = main.screen()
        val results = search.list()

        // An empty search sends nothing and keeps the history in view.
        search.search("")
        assertEquals(View.VISIBLE, search.find<View>(R.id.historyLayout).visibility)
        assertEquals(View.GONE, search.find<View>(R.id.refreshLayout).visibility)

        // Every teacher's name holds "老师": all 18 courses, ten a page.
        search.search("老师")
        // 18 matches at 10 per page: the first page brings 10 and one load-more brings the other
        // 8.
        waitUntil { results.data.size == 10 }
        val refresh = search.find<SmartRefreshLayout>(R.id.refreshLayout)
        assertTrue(refresh.autoLoadMore())
        waitUntil { results.data.size == 18 }
        idle(1000)
        // Once all 18 are loaded, load-more reports false.
        assertFalse(refresh.autoLoadMore())

        search.search("八颂")
        waitUntil { results.data.size == 1 }
        val prefs = main.getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE)
        // History is stored newest first, joined by commas.
        assertEquals("八颂,老师", prefs.getString("searchHistoryKey", null))
        search.find<EditText>(R.id.etSearch).setText("")
        val chips = search.find<ViewGroup>(R.id.historyFlow)
        assertEquals(listOf("八颂", "老师"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        // Tapping the older chip searches it again and moves it to the front.
        chips.getChildAt(1).performClick()
        waitUntil { results.data.size == 10 }
        assertEquals("老师,八颂", prefs.getString("searchHistoryKey", null))

        search.search("八颂")
        waitUntil { results.data.size == 1 }
        assertEquals("p106", main.open(search.find<RecyclerView>(R.id.mRecyclerView).row(0), R.id.eightSongFragment))
    }

    @Test
    fun teacherPageShowsTheTeacherOpenedAndOpensTheirCourses() {
        logIn()
        val main = openMain()
        // Each teacher's screen must show only that teacher's name and course count. The second
        // pass checks that a new screen does not keep the first teacher.
        for ((id, name, count) in listOf(Triple("t2", "王老师", 6), Triple("t1", "林老师", 8))) {
            main.navigate(R.id.teaFragment, Bundle().apply { putString("teacher_id", id) })
            val teacher = main.screen()
            waitUntil { teacher.list().data.isNotEmpty() }
            assertEquals(name, teacher.find<TextView>(R.id.toolbarTitle).text)
            assertTrue(teacher.find<TextView>(R.id.detail).text.startsWith(name))
            assertEquals(count, teacher.list().data.size)
        }
        // The eight-song course opens its own list; the others the course page.
        val courses = main.screen().list().data.map { it as ProductDetailData }
        // Type 6 marks the eight-song course, which opens its own list rather than the course
        // page.
        val eight = courses.indexOfFirst { it.productDetailType == 6 }
        assertEquals("p106", main.open(main.screen().find<RecyclerView>(R.id.mRecyclerView).row(eight), R.id.eightSongFragment))
        main.back()
        val other = courses.indexOfFirst { it.productDetailType != 6 }
        assertEquals(courses[other].productId, main.open(main.screen().find<RecyclerView>(R.id.mRecyclerView).row(other), R.id.audioCourseFragment))
    }

    @Test
    fun webFragmentLoadsItsPageAndSurvivesATabSwitch() {
        logIn()
        val main = openMain()
        main.navigate(R.id.webFragment, Bundle().apply { putString("url", Constant.urlMoneyRule()) })
        val web = main.screen()
        val view = web.find<WebView>(R.id.webView)
        val page = shadowOf(view)
        assertEquals(Constant.urlMoneyRule(), page.lastLoadedUrl)

        // What the WebView reports as the page loads.
        page.webChromeClient.onProgressChanged(view, 40)
        assertEquals(View.VISIBLE, web.find<View>(R.id.progressBar).visibility)
        page.webChromeClient.onReceivedTitle(view, "余额说明")
        assertEquals("余额说明", web.find<TextView>(R.id.toolbarTitle).text)
        page.webViewClient.onPageFinished(view, Constant.urlMoneyRule())
        assertEquals(View.GONE, web.find<View>(R.id.progressBar).visibility)
        // On finish, the page loads a script that calls the bridge's textClick.
        assertTrue(page.lastLoadedUrl.contains("window.injectedObject.textClick"))
        // No plain-HTTP content in a secure page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)

        main.findViewById<View>(R.id.vip).performClick()
        waitUntil { main.screen() !== web }
        // Switching tabs away and back must return the same fragment, with its title kept.
        main.findViewById<View>(R.id.home).performClick()
        waitUntil { main.screen() === web && web.view != null }
        assertEquals("余额说明", web.find<TextView>(R.id.toolbarTitle).text)

        // The injected script's calls: a tap on a picture opens it, on a course link the course.
        val bridge = page.getJavascriptInterface("injectedObject") as InjectedObject
        bridge.imageClick(server.baseUrl() + "img/red.png", null)
        // idle(0) runs the bridge's posted work, which loads the image URL into the WebView.
        idle(0)
        assertEquals(server.baseUrl() + "img/red.png", page.lastLoadedUrl)
        // Type 6 with p106 routes to the eight-song list, matching the type used on the teacher
        // screen.
        bridge.textClick("6", "p106")
        waitUntil { main.destination() == R.id.eightSongFragment && main.screen().view != null }
        assertEquals("p106", main.screen().arguments?.getString("productId"))

        // Back shows the page again, its WebView kept through another tab switch.
        main.back()
        // The same WebView object survives the trip, so the page is not reloaded.
        assertTrue(main.screen() === web && web.find<WebView>(R.id.webView) === view)
        main.findViewById<View>(R.id.vip).performClick()
        waitUntil { main.screen() !== web }
    }

    @Test
    fun webActivityKeepsItsTitleShowsVideoFullScreenAndBacksOut() {
        logIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
            .putExtra("url", Constant.urlScoreRule()).putExtra("extra_title", "积分规则")
        val activity = launch(WebActivity::class.java, intent)
        val view = activity.findViewById<WebView>(R.id.webView)
        val page = shadowOf(view)
        assertEquals(Constant.urlScoreRule(), page.lastLoadedUrl)
        assertTrue(page.getJavascriptInterface("injectedObject") is InjectedObject)
        // The extra_title passed in the intent wins over the page's own title.
        page.webChromeClient.onReceivedTitle(view, "page title")
        assertEquals("积分规则", activity.findViewById<TextView>(R.id.toolbarTitle).text)

        val video = View(activity)
        var hidden = false
        // The callback records being hidden, which the back key must trigger.
        page.webChromeClient.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        assertTrue(video.parent is FullscreenHolder)
        assertEquals(View.INVISIBLE, view.visibility)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press only leaves fullscreen: it returns true, detaches the video and
        // shows the WebView again. A second press finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertTrue(hidden)
        assertEquals(null, video.parent)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)
        assertEquals(View.VISIBLE, view.visibility)
        assertFalse(activity.isFinishing)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheTerms() {
        logIn()
        val main = openMain()
        main.navigate(R.id.aboutFragment)
        val about = main.screen()
        assertEquals("1.0.0", about.find<TextView>(R.id.versionName).text)
        // Each row opens the same clause screen, and its title and text tell the two apart.
        for ((row, title, text) in listOf(Triple(R.id.ll_serve, "服务条款", R.string.clause), Triple(R.id.ll_secret, "隐私协议", R.string.user_agreement))) {
            about.find<View>(row).performClick()
            waitUntil { main.destination() == R.id.clauseFragment && main.screen().view != null }
            assertEquals(title, main.screen().find<TextView>(R.id.toolbarTitle).text)
            assertEquals(main.getString(text), main.screen().find<TextView>(R.id.text).text.toString())
            main.back()
        }
    }
}
