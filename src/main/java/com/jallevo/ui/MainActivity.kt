/*
 * Hosts the app's main screen: a five-tab bottom navigation bar over a navigation host, plus a
 * hideable bottom sheet that holds the mini player and opens the full player. Each tab's
 * NavController gets one destination listener that decides, per screen, whether the bar and mini
 * player are visible, which orientation is allowed and which bar background applies. The sheet
 * callback and the show, collapse and hide methods keep the sheet state, the bar's vertical
 * offset, isSmallPlayerShow and the shared NowPlayViewModel in step. MediaBrowserLoader playback
 * callbacks land here; when a track stops near its end and the next item in the list is not free,
 * the activity opens a VIP, order-confirm or pay screen. EventBus events, registered in onCreate
 * and dropped in onDestroy, switch tabs, apply themes and toggle the bars.
 */
package com.jallevo.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.media.MediaBrowserServiceCompat
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.NavController
import androidx.navigation.findNavController

import com.afollestad.rxkprefs.Pref
import com.allenliu.versionchecklib.core.http.HttpParams
import com.allenliu.versionchecklib.core.http.HttpRequestMethod
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonParser
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.di.BASE_URL
import com.jallevo.entity.AppTheme
import com.jallevo.entity.ProductDetail
import com.jallevo.event.BackgroundEvent
import com.jallevo.event.MainTabChangeEvent
import com.jallevo.event.ShowBigPlayerEvent
import com.jallevo.event.ShowViewsEvent
import com.jallevo.extensions.hide
import com.jallevo.extensions.replaceFragment
import com.jallevo.extensions.show
import com.jallevo.extensions.showOrHide
import com.jallevo.http.service.bean.PayModel
import com.jallevo.listener.BottomSheetListener
import com.jallevo.repository.SongsRepository
import com.jallevo.setupWithNavController
import com.jallevo.ui.course.NowPlayViewModel
import com.jallevo.ui.dialogs.DeleteSongDialog
import com.jallevo.ui.main.MiniPlayerFragment
import com.jallevo.utils.DipPxUtils
import com.jallevo.utils.MediaPlayerController
import com.naman14.timberx.constants.AppThemes
import com.dalnebex.architecture.core.base.view.activity.InjectionActivity
import com.tencent.mm.opensdk.utils.Log

import kotlinx.android.synthetic.main.activity_main.*

import me.valmetor.media.MediaBrowserLoader
import me.valmetor.media.callback.OnMediaStatusChangeListener
import me.valmetor.media.callback.OnSubscribeCallBack

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class MainActivity : InjectionActivity(),
    DeleteSongDialog.OnSongDeleted,
    OnMediaStatusChangeListener {

    private val songsRepository: SongsRepository by inject()

    /**
     * Resolved with the "theme_preference" qualifier, so it must match the definition registered
     * under that name in the Koin module.
     */
    private val appThemePref: Pref<AppThemes> by inject("theme_preference")

    /**
     * Scoped to this activity through ViewModelProviders, so it survives configuration changes and
     * is the same instance for anything that asks for it from this activity. Its currentData
     * decides whether the mini player may reappear, and its audio list drives the paid-next-track
     * check in onPlaybackStateChanged.
     */
    val nowPlayViewModel by lazy {
        ViewModelProviders.of(this).get(
            NowPlayViewModel::class.java
        )
    }
    /**
     * LiveData of the selected tab's controller, set by setupBottomNavigationBar; null until that
     * has run, in which case onSupportNavigateUp returns false.
     */
    private var currentNavController: LiveData<NavController>? = null

    /** The bars' listener on each tab's controller, replaced each time that tab is selected again. */
    private val barListeners = mutableMapOf<NavController, NavController.OnDestinationChangedListener>()

    /**
     * Whether the mini player sheet is meant to be visible. The orientation and ShowViewsEvent
     * handlers only touch the sheet when this is true, so they never reveal a player that was
     * hidden on purpose.
     */
    internal var isSmallPlayerShow = false
    /**
     * Guards the one-time insertion of MiniPlayerFragment shared by showNowPlayer and
     * showSmallPlayer, so the fragment is not replaced on every slide.
     */
    private var initMiniPlayer = false
    private var initNowPlayer = false
    private val FRAGMENT_TAG_SMALL = "fragment_tag_small"
    private val FRAGMENT_TAG_BIG = "fragment_tag_big"
    private var bottomSheetListener: BottomSheetListener? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null


    private val defaultUrl = "file:///android_asset/night.mp4"
    /**
     * Media id whose children are subscribed in initView.
     */
    private val parentId = "Local_music"


    private val netMusicParentId = "netMusic"

    private val imageUrl =
        "https://assets.calm.com/24ed1d7cbb2e851c23ba62a84efb59ee.jpeg"


    fun updateApp() {
//应用程序内弹出更新
        AllenVersionChecker
            .getInstance()
            .requestVersion()
            .setRequestMethod(HttpRequestMethod.POSTJSON)
            .setRequestParams(HttpParams())
            .setRequestUrl(BASE_URL + "Version/postnewversion")
            .request(object : RequestVersionListener {
                // The dialog shows the download link and text of the newest version the server
                // answered; a refused check shows the server's message instead.
                override fun onRequestVersionSuccess(
                    downloadBuilder: DownloadBuilder,
                    result: String
                ): UIData? {
                    // Expects a JSON object with an integer Status, a Message string and, on
                    // success, a Data object holding DownloadUrl and Content; a missing field
                    // makes the Gson accessors throw.
                    val response = JsonParser.parseString(result).asJsonObject
                    if (response["Status"].asInt != 0) {
                        // Returning null after the toast means no update dialog is built for a
                        // refused check.
                        onRequestVersionFailure(response["Message"].asString)
                        return null
                    }
                    val version = response["Data"].asJsonObject
                    return UIData.create()
                        .setDownloadUrl(version["DownloadUrl"].asString)
                        .setTitle("更新")
                        .setContent(version["Content"].asString)
                }

                override fun onRequestVersionFailure(message: String?) {
                    // Uses the application context, so the toast does not depend on this activity
                    // still being alive.
                    Toast.makeText(BaseApplication.INSTANCE, message, Toast.LENGTH_SHORT).show()
                }

            })
            .executeMission(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView adds content, which is why this
        // runs ahead of super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )


        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Every @Subscribe handler below runs on the main thread; the registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this)

        MediaBrowserLoader.init()
        // Playback stops at the end of each item instead of repeating, which is what lets
        // onPlaybackStateChanged see STATE_STOPPED at a track's end.
        MediaBrowserLoader.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE)
        initView()


        // On recreation the tabs are set up in onRestoreInstanceState instead, after the fragment
        // manager has restored its state, so the graphs are attached once either way.
        if (savedInstanceState == null) setupBottomNavigationBar()

        val cardView = findViewById<CardView>(R.id.bottom_sheet_parent)
        bottomSheetBehavior = BottomSheetBehavior.from(cardView)
        // Must be hideable, otherwise hideBottomSheet could not move the sheet to STATE_HIDDEN.
        bottomSheetBehavior?.isHideable = true

        bottomSheetBehavior?.addBottomSheetCallback(
            BottomSheetCallback()
        )
    }

    private fun initView() {
        // Registers this activity for connection, metadata and playback callbacks; the matching
        // removal is in onDestroy.
        MediaBrowserLoader.addOnMediaStatusListener(this)
        MediaBrowserLoader.addMediaLoadDataCallBack(parentId, object : OnSubscribeCallBack {
            override fun onLoadChildren(
                parentMediaId: String,
                result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>
            ) {

            }
        })
        MediaBrowserLoader.getTransportControls()?.prepare()
    }

    /**
     *
     *折叠底部播放面板
     */
    fun collapseBottomSheet() {

        // Brings the sheet back to its peek height, showing only the mini player.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED

        // Resets the offset that showNowPlayer or a slide applied, so the bar sits in its normal
        // place again.
        bottom_nav.translationY = bottom_nav.height * 0f

        findViewById<CardView>(R.id.bottom_sheet_parent)
            .apply {
                show()
                isSmallPlayerShow = true
                this@MainActivity.findViewById<FrameLayout>(R.id.bottomControlsContainer).apply {
                    show()
                }
            }

    }

    /**
     * Fully dismisses the player: the sheet is hidden, playback stopped and the shared view model
     * cleared. Because currentData becomes null, the destination listener will no longer bring the
     * mini player back on later screens.
     */
    fun hideBottomSheet() {

        (nav_host_container.layoutParams as ViewGroup.MarginLayoutParams)
            .apply { bottomMargin = 0 }
            .let { nav_host_container.layoutParams = it }


        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        // Tells the controller the user closed the audio bar before playback is stopped.
        MediaPlayerController.getInstance(this).isAudioBarClosed = true

        MediaBrowserLoader.getMediaController()?.transportControls?.stop()

        // postValue delivers asynchronously, so observers see the cleared values on a later
        // main-thread pass, not immediately after this call.
        nowPlayViewModel.currentData.postValue(null)
        nowPlayViewModel.currentAudioData.postValue(null)
        nowPlayViewModel.currentAudioList.postValue(null)
        // The position resets to 0, not null, so readers still get a number.
        nowPlayViewModel.currentPosition.postValue(0)
        nowPlayViewModel.currentProduct.postValue(null)
    }

    /**
     *
     *展开底部播放面板
     */
    fun showNowPlayer() {

        // Opens the full player screen; its destination id also makes the destination listener
        // hide the bar and sheet.
        findNavController(R.id.nav_host_container)
            .navigate(R.id.playerControlsFragment)

        // Pushes the bar down by its own height, moving it fully off the bottom edge;
        // collapseBottomSheet sets it back to 0.
        bottom_nav.translationY = bottom_nav.height * 1f
        findViewById<CardView>(R.id.bottom_sheet_parent)
            .apply {
                hide()
                isSmallPlayerShow = false
            }

        if (!initMiniPlayer) {
            replaceFragment(
                R.id.bottom_sheet,
                MiniPlayerFragment(),
                FRAGMENT_TAG_SMALL
            )
            initMiniPlayer = true
        }

    }


    /**
     * Only makes sure the mini player fragment exists; visibility of the sheet is handled
     * elsewhere.
     */
    private fun showSmallPlayer() {

        if (!initMiniPlayer) {
            replaceFragment(
                R.id.bottom_sheet,
                MiniPlayerFragment(),
                FRAGMENT_TAG_SMALL
            )
            initMiniPlayer = true
        }

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Pairs with the savedInstanceState check in onCreate so the tabs are rebuilt after
        // recreation.
        setupBottomNavigationBar()
    }

    /**
     * The themed gradient from the last AppTheme event; null until one arrives, in which case the
     * default drawable is used.
     */
    private var bottomBackground: Drawable? = null

    private fun setupBottomNavigationBar() {


        val bottomNavigationView = bottom_nav
        // The order of these graphs is the order of the tabs the setup extension builds.
        val navGraphIds = listOf(
            R.navigation.home,
            R.navigation.vip,
            R.navigation.talk,
            R.navigation.mall,
            R.navigation.more

        )

        // Setup the bottom navigation view with a list of navigation graphs
        val controller = bottomNavigationView.setupWithNavController(
            navGraphIds = navGraphIds,
            fragmentManager = supportFragmentManager,
            containerId = R.id.nav_host_container,
            intent = intent
        )

        // Whenever the selected controller changes, update the bottom bars for its destinations.
        controller.observe(this, Observer { navController ->
            barListeners.remove(navController)?.let { navController.removeOnDestinationChangedListener(it) }
            // Runs on every destination change of this tab and derives all bar state from the
            // destination alone, so the result does not depend on how the user got there.
            navController.addOnDestinationChangedListener(NavController.OnDestinationChangedListener { controller, destination, arguments ->
                when (destination.id) {
                    // Paying, opening VIP and the full player take the whole screen: the bar and
                    // mini player are hidden and the sheet is marked as not shown.
                    R.id.openVipFragment, R.id.payFragment, R.id.playerControlsFragment -> {
                        bottom_nav.hide()

                        bottom_sheet_parent.hide()
                        isSmallPlayerShow = false
                    }
                    else -> {
                        bottom_nav.show()
                        // The mini player only returns when something is loaded; after
                        // hideBottomSheet clears currentData it stays hidden.
                        if (nowPlayViewModel.currentData.value != null) {

                            bottom_sheet_parent.show()
                            isSmallPlayerShow = true

                        }
                    }
                }

                // Only the home screen may rotate with the sensor; every other destination is
                // locked to portrait.
                if(destination.id ==R.id.homeFragment) requestedOrientation =ActivityInfo.SCREEN_ORIENTATION_SENSOR else
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                // VIP and audio course screens get fixed backgrounds; all others use the theme
                // gradient if one was set, or the default drawable.
                if (destination.id == R.id.vipFragment)
                    bottom_nav.setBackgroundResource(R.drawable.bottom_nav_vip_bg)
                else if (destination.id == R.id.audioCourseFragment) bottom_nav.setBackgroundResource(
                    R.drawable.bottom_nav_course_bg
                )
                else {
                if(bottomBackground==null) bottom_nav.setBackgroundResource(R.drawable.bottom_nav_bg) else
                    bottom_nav.background = bottomBackground

                }

            }.also { barListeners[navController] = it })
        }
        )

        // Kept so onSupportNavigateUp can reach the selected tab's controller.
        currentNavController = controller
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(theme: AppTheme) {
        // Applies a theme sent over EventBus: the page background image and a rounded gradient for
        // the bar.
        appTheme = theme
        ivBackground.setImageResource(theme.bgImgPath)
        // BOTTOM_TOP places bgMenuColor2 at the bottom edge and bgMenuColor1 at the top.
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(theme.bgMenuColor2, theme.bgMenuColor1)
        )
        // Converts 20dp to pixels for the current screen density.
        val radius = DipPxUtils.dip2px(this, 20f)
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners are rounded.
        gradientDrawable.cornerRadii = floatArrayOf(
            radius,
            radius,
            radius,
            radius,
            0f,
            0f,
            0f,
            0f
        )
        // Stored so the destination listener can re-apply this gradient after a VIP or course
        // screen has swapped the background.
        bottomBackground = gradientDrawable
        bottom_nav.background = gradientDrawable
    }


    var appTheme: AppTheme? = null
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // In landscape both bars are hidden; in portrait they return, but the sheet only if the
        // mini player was meant to be visible.
        if (isSmallPlayerShow)
            bottom_sheet_parent.showOrHide(
                visible = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
            )
        bottom_nav.showOrHide(
            visible = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
        )
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: ShowViewsEvent) {

        // Same rule as rotation: the sheet follows the event only when the mini player is marked
        // as shown, while the bar always does.
        if (isSmallPlayerShow)
            bottom_sheet_parent.showOrHide(
                visible = message.show
            )
        bottom_nav.showOrHide(
            visible = message.show
        )
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: ShowBigPlayerEvent) {
        showNowPlayer()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Navigates up in the selected tab's own back stack, returning false when no controller
        // exists yet.
        return currentNavController?.value?.navigateUp() ?: false
    }

    protected fun wrapSlidingMusicPanel(layoutId: Int): View {
        // Inflated without a parent, so the layout_* attributes on the panel layout's root are not
        // applied.
        val slidingLayout =
            layoutInflater.inflate(R.layout.sliding_music_panel_layout, null)
        val contentContainer =
            slidingLayout.findViewById<ViewGroup>(R.id.content_container)
        // With a non-null root the given layout is attached inside content_container, and the
        // panel root is returned.
        layoutInflater.inflate(layoutId, contentContainer)
        return slidingLayout
    }

    override fun onResume() {
        super.onResume()
        // Reconnects the media browser on each resume; it is stopped only in onDestroy.
        MediaBrowserLoader.start(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun showBottomSheet() {
        // The flag is set before the sheet appears so the rotation and ShowViewsEvent handlers
        // treat the sheet as visible.
        isSmallPlayerShow = true
        bottom_sheet_parent.show()
        // Only a hidden sheet is moved to collapsed; a sheet already collapsed or expanded keeps
        // its state.
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN)
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: MainTabChangeEvent) {
        // Selecting the home item switches the bar, and with it the shown graph, to the first tab.
        bottom_nav.selectedItemId = R.id.home
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: BackgroundEvent) {
        // Forwards the event's background flag to the controller unchanged.
        MediaPlayerController.getInstance(this).audioStatusChange(message.isRunInBackground)
    }


    private inner class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // The dim overlay covers content while the sheet is dragged or open and clears
                // once it settles collapsed; other states leave it as it is.
                BottomSheetBehavior.STATE_DRAGGING, BottomSheetBehavior.STATE_EXPANDED -> dimOverlay.show()
                BottomSheetBehavior.STATE_COLLAPSED -> dimOverlay.hide()
            }

            // Forwards every state change to the listener when one is set, after the overlay has
            // been updated.
            bottomSheetListener?.onStateChanged(bottomSheet, newState)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

            Log.e("slideOffset ", slideOffset.toString())

            // An offset of exactly 1 opens the full player; between 0 and 1 the bar slides down in
            // proportion, e.g. a 56px bar at 0.5 moves 28px; exactly 0 means back at peek height;
            // exactly -1 means dragged fully away, which closes the player. Negative offsets other
            // than -1 change nothing here.
            if (slideOffset == 1f) showNowPlayer() else if (slideOffset > 0) {
                bottom_nav.translationY = bottom_nav.height * slideOffset
            } else if (slideOffset == 0f) {
                dimOverlay.hide()

                showSmallPlayer()
            } else if (slideOffset == -1f) //下拉隐藏后 关闭播放器
            {
                hideBottomSheet()
            }
            bottomSheetListener?.onSlide(bottomSheet, slideOffset)
        }
    }

    fun setupCastButton(mediaRouteButton: MediaRouteButton) {

    }

    companion object {


        /**
         * Starts this activity and finishes the caller, so the caller is not left behind it on the
         * back stack; the caller is returned.
         */
        fun launch(activity: FragmentActivity): FragmentActivity =
            activity.apply {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
    }

    override fun connectionCallback(isSuccess: Boolean) {

    }

    override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {

    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {

    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {

        // Every non-null state first marks audio as not running in the background.
        if (state == null) return

        MediaPlayerController.getInstance(this).audioStatusChange(false)

        // Stopped near the end of the track: check whether the next one has to be paid for
        when (MediaBrowserLoader.getMediaController()?.playbackState?.state) {
            // The branch reads the controller's current state, not the state passed in, and acts
            // only when it is STOPPED.
            PlaybackStateCompat.STATE_STOPPED -> {
                // Treats a stop as a track ending when the position, converted from milliseconds
                // to whole seconds by integer division, is within 4 of fileDuration; e.g. 178500ms
                // gives 178, and with a duration of 180 the gap is 2, so the check continues.
                if (nowPlayViewModel.currentAudioList.value != null && nowPlayViewModel.currentAudioData.value != null &&
                    Math.abs(state.position / 1000 - nowPlayViewModel.currentAudioData.value!!.fileDuration) < 4
                ) {
                    val list = nowPlayViewModel.currentAudioList.value!!
                    val audio = nowPlayViewModel.currentAudioData.value!!.productDetailId
                    var index = 0
                    // Finds the index of the playing item; if no item matches, index stays 0 and
                    // the second item in the list is the one checked.
                    list.forEachIndexed { i, audioData ->
                        if (audioData.productDetailId == audio) index = i
                    }

                    // The last item in the list has no next item, so nothing happens for it.
                    if (index < list.size - 1) {
                        val bean = list[index + 1]
                        //   播放完成之后 是否 付费
                        if (!bean.isFree) {

                            // Collects every way the next item can be unlocked: VIP, money or
                            // points.
                            val type = ArrayList<String>()

                            if (bean.isVipLimit) {
                                //是否是vip
                                type.add("VIP")
                            }
                            if (bean.lightSpot > 0) {
                                //灯点
                                type.add("MONEY")
                            }
                            if (bean.buyScore > 0) {
                                //积分
                                type.add("SCORE")
                            }

                            // Exactly one way goes straight to its screen; none or several go to
                            // the pay screen, which receives the whole item.
                            if (type.size == 1) {
                                when (type[0]) {
                                    "VIP" -> findNavController(R.id.nav_host_container).navigate(
                                        R.id.openVipFragment
                                    )
                                    "MONEY" -> confirm("4", bean.productId)

                                    "SCORE" -> confirm("5", bean.productId)


                                }
                            } else {

                                confirmPay(bean)
                            }
                            // Pauses for any non-free next item, after the navigation has been
                            // requested.
                            MediaBrowserLoader.getMediaController()?.transportControls?.pause()
                        }
                    }
                }
            }
        }
    }

    override fun onChildrenLoaded(
        parentId: String,
        children: List<MediaBrowserCompat.MediaItem>
    ) {

    }

    override fun onSongDeleted(songId: Long) {

    }

    private fun confirmPay(product: ProductDetail) {

        val bundle = Bundle()
        // The pay screen reads the item under the "product" key, so ProductDetail must stay
        // Serializable.
        bundle.putSerializable("product", product)
        findNavController(R.id.nav_host_container)
            .navigate(R.id.payFragment, bundle)
    }


    private fun confirm(channelCode: String, productId: String) {

        // The channel code comes from the caller, "4" for money and "5" for points; the third
        // argument is always "1".
        val payModel = PayModel(
            channelCode,
            productId,
            "1"
        )

        val bundle = Bundle()
        // The confirm-order screen reads this under the "payModel" key.
        bundle.putSerializable("payModel", payModel)

        findNavController(R.id.nav_host_container)
            .navigate(R.id.confirmOrderFragment, bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the controller and clears its haveSetVoice flag before the activity leaves
        // EventBus and the media browser.
        MediaPlayerController.getInstance(this).stop()
        MediaPlayerController.getInstance(this).haveSetVoice = false
        EventBus.getDefault().unregister(this)
        MediaBrowserLoader.getMediaController()?.transportControls?.pause()

        // The media browser is stopped before this activity is removed as its status listener.
        MediaBrowserLoader.stop()
        MediaBrowserLoader.removeOnMediaStatusListener(this)

    }
}
