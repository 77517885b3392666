/*
 * Shows one audio course's detail page and links its free episodes to a media browser for
 * playback. initView reads the arguments, registers with EventBus and builds view models, then
 * binds() wires the buttons, observes the course view model and asks it to load parentId. loadData
 * fills the page from the loaded product and registers a subscription callback that answers the
 * media browser with only the free episodes as playable items. Media status callbacks then move
 * the list highlight and feed the activity-wide now-playing view model. Pay and order events
 * reload the course, and onDestroy undoes the listener, EventBus and subscription registrations.
 */
package com.jallevo.ui.course

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.media.MediaBrowserServiceCompat
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.constant.Constant
import com.jallevo.entity.ProductDetail
import com.jallevo.entity.ProductInfo
import com.jallevo.event.ConfirmOrderEvent
import com.jallevo.extensions.argumentOrEmpty
import com.jallevo.extensions.hide
import com.jallevo.extensions.show
import com.jallevo.http.service.bean.PayModel
import com.jallevo.models.MediaID
import com.jallevo.pay.PayEvent
import com.jallevo.ui.MainActivity
import com.jallevo.ui.main.eveningUser.UserViewModel
import com.jallevo.ui.main.user.userKodeinModule
import com.jallevo.ui.teacher.TEACHER_ID
import com.jallevo.ui.viewmodels.MediaItemFragmentViewModel
import com.jallevo.utils.InjectorUtils
import com.jallevo.utils.MediaPlayerController
import com.jallevo.utils.ShareDialogUtils
import com.jallevo.utils.ShareUtils
import com.jallevo.utils.removeAllAnimation
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.dalnebex.architecture.core.image.GlideApp
import com.tencent.mm.opensdk.utils.Log
import com.umeng.socialize.bean.SHARE_MEDIA

import java.util.concurrent.TimeUnit

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.fragment_audio_course.*

import me.valmetor.media.MediaBrowserLoader
import me.valmetor.media.callback.OnMediaStatusChangeListener
import me.valmetor.media.callback.OnSubscribeCallBack
import me.valmetor.media.loader.MetadataUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Implements OnMediaStatusChangeListener so MediaBrowserLoader can report connection, playback
 * state and metadata changes here; it is only added as a listener inside loadData, after the first
 * successful load.
 */
class AudioCourseFragment : BaseFragment(), OnMediaStatusChangeListener {

    private lateinit var mMediaItemFragmentViewModel: MediaItemFragmentViewModel
    /**
     * Resolved from this fragment's kodein container; here it only records the daily share after
     * either share target is chosen.
     */
    private val mUserViewModel: UserViewModel by instance()

    /**
     * Stays null until the first successful load, which is why click handlers read it through safe
     * calls or return early.
     */
    internal var product: ProductInfo? = null

    /**
     * 分集
     */
    private lateinit var audioList: List<ProductDetail>

    private lateinit var mMainActivityViewModel: MainActivityViewModel

    override val layoutId: Int = R.layout.fragment_audio_course

    /**
     * Built lazily on first use; it extends the parent container with this screen's modules, and
     * every `by instance()` property of this class is resolved from it.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(audioCourseKodeinModule)
        import(userKodeinModule)
    }

    /**
     * Order matters: the arguments and EventBus registration come before the productId check, and
     * everything after that check is skipped when the id is missing.
     */
    override fun initView(view: View) {

        // The flexible header may only be pulled while the scroll view is at its very top, when
        // scrollY is 0.
        mFlexibleLayout.setHeader(ivBackground)
            .setReadyListener {
                mScrollView.scrollY == 0
            }

        mediaType = argumentOrEmpty("MEDIA_TYPE")

        mediaId = argumentOrEmpty("MEDIA_ID")

        caller = argumentOrEmpty("MEDIA_CALLER")
        // Registration happens before the early return below, so the fragment is registered, and
        // later unregistered in onDestroy, even when no productId was passed.
        EventBus.getDefault().register(this)
        val productId = arguments?.getString("productId")
        // Without a productId no listeners, view models or data request are set up, and parentId
        // keeps its "netMusic" default.
        if (productId.isNullOrEmpty()) {
            return
        } else {
            parentId = arguments?.getString("productId")!!
        }

        ivAvatar.setOnClickListener {
            findNavController().navigate(R.id.teaFragment, Bundle().apply {
                putString(TEACHER_ID, product?.teacherId)
            })
        }

        // context!! requires the fragment to be attached when initView runs.
        mMainActivityViewModel = ViewModelProviders
            .of(this, InjectorUtils.provideMainActivityViewModel(context!!))
            .get(MainActivityViewModel::class.java)

        Log.e("nowPlayingViewModel ", nowPlayViewModel.toString())

        mMediaItemFragmentViewModel = ViewModelProviders
            .of(
                this,
                InjectorUtils.provideMediaItemFragmentViewModel(context!!, mediaId!!)
            )
            .get(MediaItemFragmentViewModel::class.java)

        mRecyclerView.setHasFixedSize(true)

        MediaID(mediaType, mediaId, caller)

        binds()

    }

    /**
     * Wires every click handler, subscribes to the course view model's LiveData and then requests
     * the course for parentId.
     */
    private fun binds() {
        ivBack.setOnClickListener {
            findNavController().navigateUp()
        }
        ivShare.setOnClickListener {
            // Sharing is ignored until a course has loaded, since the link and texts come from
            // product.
            if (product == null) return@setOnClickListener
            // Two listeners: the first shares to a WeChat chat, the second to WeChat Moments. Each
            // closes the dialog first, builds the link by appending the course id to the share
            // base URL, and records the daily share.
            ShareDialogUtils.getInstance().show(
                activity,
                View.OnClickListener {
                    ShareDialogUtils.getInstance().dismissMethod()
                    val urlShareCourse = Constant.urlShareCourse() + product?.id
                    ShareUtils.shareWeb(
                        activity,
                        urlShareCourse,
                        product?.name,
                        product?.authorIntroduce,
                        product?.imageSrcSmall,
                        SHARE_MEDIA.WEIXIN
                    )
                    mUserViewModel.setEveryDayShare()
                },
                View.OnClickListener {
                    ShareDialogUtils.getInstance().dismissMethod()
                    val urlShareCourse = Constant.urlShareCourse() + product?.id
                    ShareUtils.shareWeb(
                        activity,
                        urlShareCourse,
                        product?.name,
                        product?.authorIntroduce,
                        product?.imageSrcSmall,
                        SHARE_MEDIA.WEIXIN_CIRCLE
                    )
                    mUserViewModel.setEveryDayShare()
                }
            )
        }
        tvOpenVip.setOnClickListener {
            findNavController().navigate(R.id.openVipFragment)
        }
        auditionLayout.setOnClickListener {
            // mediaItems is only filled once the browser calls onLoadChildren with at least one
            // free episode, so until then this click does nothing.
            if (mediaItems.isNotEmpty()) {
                val mediaItem = mediaItems[0]
                // As the row click does, so that the end of the free episode opens this course's pay screen.
                nowPlayViewModel.currentAudioList.postValue(audioList)
                nowPlayViewModel.currentProduct.postValue(product)
                MediaPlayerController.getInstance(context).isAudioBarClosed = false
                MediaBrowserLoader.getTransportControls()
                    ?.playFromMediaId(mediaItem.mediaId, null)
                // Media ids are episode titles, so the row is looked up by title; first requires a
                // matching row to exist.
                val detail = mAdapter.data.first { it.title == mediaItem.mediaId }
                detail.productName = product?.name.orEmpty()
                ((activity ?: throw IllegalStateException("Fragment not attached")) as MainActivity).showNowPlayer()
            }
        }
        buyRightLayout.setOnClickListener {
            // The money price wins over the score price. For example, lightSpot 30 opens channel
            // "4". With lightSpot 0 and buyScore 200 it opens channel "5", and with both at zero
            // nothing happens.
            if ((product?.lightSpot ?: 0) > 0) {
                checkPayWays("4")
            } else if ((product?.buyScore ?: 0) > 0) {
                checkPayWays("5")
            }
        }
        // loadData shows this button only when both prices are positive, so here it always means
        // the score channel "5".
        buyBottomLayout.setOnClickListener {
            checkPayWays("5")
        }
        // The favourite icon and count are not flipped here; onCollectionCountChanged does that
        // when the view model reports the new count.
        tvCollectionCount.setOnClickListener {
            if (product?.isCollection == true) {
                mViewModel.cancelUserCollection(arguments?.getString("productId")!!)
            } else {
                mViewModel.saveUserCollection(arguments?.getString("productId")!!)
            }
        }
        tvGift.setOnClickListener {
            ((activity ?: throw IllegalStateException("Fragment not attached")) as MainActivity)
                .findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.mall
        }

        observe(mViewModel.dataLivedata, this::loadData)
        observe(mViewModel.loadState, this::changeLoadState)

        observe(mViewModel.collectionCountLivedata, this@AudioCourseFragment::onCollectionCountChanged)

        // parentId is the productId copied in initView, so this loads the course the page was
        // opened for.
        mViewModel.refreshDataSource(parentId)

        mRecyclerView.adapter = mAdapter
        mRecyclerView.removeAllAnimation()
        // Tapping a row first stamps course fields onto the episode and hands the episode list and
        // course to the shared now-playing model. Then it either plays the free episode or routes
        // to a payment screen.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!NetworkUtils.isConnected()) {
                Toast.makeText(BaseApplication.INSTANCE, getString(R.string.common_error_net), Toast.LENGTH_SHORT)
                    .show()
            } else {

                val detail = mAdapter.data[position]
                detail.productName = product?.name.orEmpty()
                detail.teacherId = product?.teacherId.orEmpty()
                detail.isCollection = product?.isCollection ?: false
                // Changes the current episode object in place without posting, so observers are
                // not notified by this line.
                nowPlayViewModel.currentAudioData.value?.isCollection = product?.isCollection ?: false
                nowPlayViewModel.currentAudioList.postValue(audioList)
                nowPlayViewModel.currentProduct.postValue(product)


                if (detail.isFree) {
                    // Every free item is queued before playFromMediaId, so the player can move
                    // through the whole free list. The tapped episode's media id is its title.
                    MediaBrowserLoader.getTransportControls()?.prepare()
                    for (mediaItem in mediaItems) {
                        MediaBrowserLoader.getMediaController()?.addQueueItem(mediaItem.description)
                    }
                    MediaPlayerController.getInstance(context).isAudioBarClosed = false
                    MediaBrowserLoader.getTransportControls()?.playFromMediaId(detail.title, null)
                    ((activity ?: throw IllegalStateException("Fragment not attached")) as MainActivity).showNowPlayer()
                } else {
                    // Collects the ways the course can be bought. With exactly one, that screen
                    // opens directly. For example, VIP only opens the VIP page, and lightSpot 30
                    // alone confirms channel "4" with the episode's productId. Zero or several
                    // ways fall through to the pay screen.
                    val list = mutableListOf<String>()
                    if (product?.isVipLimit == true) {
                        list.add("VIP")
                    }
                    if ((product?.lightSpot ?: 0) > 0) {
                        list.add("MONEY")
                    }
                    if ((product?.buyScore ?: 0) > 0) {
                        list.add("SCORE")
                    }
                    if (list.size == 1) {
                        when (list[0]) {
                            "VIP" -> {
                                findNavController().navigate(R.id.openVipFragment)
                            }
                            "MONEY" -> {
                                confirm("4", detail.productId)
                            }
                            "SCORE" -> {
                                confirm("5", detail.productId)
                            }
                        }
                    } else {
                        confirmPay()
                    }
                }
            }
        }
    }

    /**
     * Unlike confirm, this always uses the loaded course's id, or an empty string before loading.
     * Both navigate to the order confirmation with the PayModel serialized under "payModel".
     */
    fun checkPayWays(channel_code: String) {
        // product_type is always "1" here and in confirm; only the channel and product id vary.
        val payModel = PayModel(
            channel_code = channel_code,
            productid = product?.id.orEmpty(),
            product_type = "1",
        )
        val bundle = Bundle()
        bundle.putSerializable("payModel", payModel)
        findNavController().navigate(R.id.confirmOrderFragment, bundle)
    }

    /**
     * Called from the row click with the tapped episode's productId instead of the course id.
     */
    private fun confirm(channelCode: String, productId: String) {
        val payModel = PayModel(
            channel_code = channelCode,
            productid = productId,
            product_type = "1",
        )
        val bundle = Bundle()
        bundle.putSerializable("payModel", payModel)
        findNavController().navigate(R.id.confirmOrderFragment, bundle)
    }

    /**
     * Sends the pay screen a ProductDetail built from the course. It carries the prices, VIP flag,
     * sort, id, small image, author introduction and teacher id, and every other field is empty,
     * zero or false.
     */
    private fun confirmPay() {
        val bundle = Bundle()
        bundle.putSerializable(
            "product",
            ProductDetail(
                product?.buyScore ?: 0,
                product?.isVipLimit ?: false,
                product?.lightSpot ?: 0,
                "",
                0,
                product?.sort ?: 0,
                "",
                0,
                product?.id.orEmpty(),
                "",
                "",
                "",
                product?.imageSrcSmall.orEmpty(),
                "",
                "",
                "",
                "",
                "",
                0,
                0,
                0L,
                false,
                false,
                false,
                false,
                product?.authorIntroduce.orEmpty(),
                product?.teacherId.orEmpty()
            )
        )
        findNavController().navigate(R.id.payFragment, bundle)
    }

    /**
     * Runs on every emission of dataLivedata, including reloads after pay events. A failed state
     * only shows the error message as a toast.
     */
    private fun loadData(state: AudioViewState) {
        if (state.success && state.data != null) {
            product = state.data!!.product
            audioList = state.data!!.audioList
            if (product?.isVipLimit == true) {
                vipLayout.show()
            } else {
                vipLayout.hide()
            }
            // All buy views are hidden first and then shown again from the current prices.
            // Example: a paid course with lightSpot 30 and buyScore 200 shows "￥30收听全集" on the
            // right and "200积分兑换" at the bottom. With lightSpot 0 it shows only the score text on
            // the right.
            auditionLayout.hide()
            buyRightLayout.hide()
            buyBottomLayout.hide()
            if (!product!!.isFree) {
                if ((product?.lightSpot ?: 0) > 0) {
                    buyRightLayout.show()
                    buyRightLayout.text = "￥" + (product?.lightSpot) + "收听全集"
                    if ((product?.buyScore ?: 0) > 0) {
                        buyBottomLayout.show()
                        buyBottomLayout.text = "" + (product?.buyScore) + "积分兑换"

                    }
                } else if ((product?.buyScore ?: 0) > 0) {
                    buyRightLayout.show()
                    buyRightLayout.text = "" + (product?.buyScore) + "积分兑换"
                }
            }
            // The audition button appears if any episode has the free-listen tag.
            for (audio in audioList) {
                if (audio.isFreeListenTagDisplay) {
                    auditionLayout.show()
                }
            }
            // The spacer is shown only when the audition and right buy buttons are both visible.
            // isShown is also false while a parent view is hidden.
            if (auditionLayout.isShown) {
                if (buyRightLayout.isShown) {
                    chargeSpaceView.show()
                } else {
                    chargeSpaceView.hide()
                }
            } else {
                chargeSpaceView.hide()
            }

            setCollection()

            GlideApp.with(this)
                .load(product?.imageSrc)
                .dontAnimate()
                .into(ivBackground)

            GlideApp.with(this)
                .load(product?.teacherIconPath)
                .dontAnimate()
                .apply(
                    RequestOptions().transform(
                        CenterCrop(),
                        RoundedCornersTransformation(100, 0)
                    )
                )
                .into(ivAvatar)

            tvCount.text = product?.viewCount.toString()
            tvProductCategoryName.text = product?.name
            tvTeacherName.text = product?.teacherName
            tvAuthorIntroduce.text = product?.authorIntroduce
            tvProductIntroduce.text = product?.productIntroduce
            tvEpisodes.text = "共${audioList.size}集"
            tvCommentCount.text = product?.commentCount

            // Copies the course's VIP flag and prices onto every episode before the list goes to
            // the adapter.
            for (audio in audioList) {
                audio.isVipLimit = product?.isVipLimit ?: false
                audio.lightSpot = product?.lightSpot ?: 0
                audio.buyScore = product?.buyScore ?: 0
            }
            mAdapter.setNewData(audioList.toMutableList())

            // The listener and data callback are added again on every successful load; onDestroy
            // removes the listener.
            MediaBrowserLoader.addOnMediaStatusListener(this)
            // The browser's children for parentId are the free episodes only, rebuilt from the
            // current audioList each time it asks. This keeps mediaItems in step with what the
            // player can queue.
            MediaBrowserLoader.addMediaLoadDataCallBack(
                parentId,
                object : OnSubscribeCallBack {
                    override fun onLoadChildren(
                        parentMediaId: String,
                        result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>
                    ) {

                        mediaItems.clear()
                        for (audio in audioList) {
                            if (audio.isFree) {
                                mediaItems.add(createMediaItemAlbum(audio))
                            }
                        }
                        result.sendResult(mediaItems)
                    }
                }
            )
            // Unsubscribing before subscribing makes the browser load parentId's children again,
            // so the callback just registered answers with the fresh list.
            MediaBrowserLoader.unSubscribe(parentId)
            MediaBrowserLoader.subscribe(parentId)
        } else {
            Toast.makeText(BaseApplication.INSTANCE, state.throwable?.message.orEmpty(), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Any state other than Loading closes the dialog.
     */
    private fun changeLoadState(loadState: LoadState) {
        if (loadState is LoadState.Loading) {
            showLoadDialog()
        } else {
            hideLoadDialog()
        }
    }

    /**
     * Shows the favourite count and picks the red icon for a favourited course and the white one
     * otherwise.
     */
    private fun setCollection() {
        tvCollectionCount.text = product?.collectionCount.toString()
        if (product?.isCollection == true) {
            tvCollectionCount.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_product_red_favor,
                0,
                0
            )
        } else {
            tvCollectionCount.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_product_white_favor,
                0,
                0
            )
        }
    }

    /**
     * Each reported count is treated as the result of a toggle request, so the flag is inverted
     * rather than read. Example: a course not yet favourited with a reported count of 12 becomes
     * favourited, shows 12 and turns the icon red.
     */
    private fun onCollectionCountChanged(collectionCount: Int) {
        product?.isCollection = !(product?.isCollection)!!
        product?.collectionCount = collectionCount
        // Also updates the flag on the shared current episode so the player screen matches.
        nowPlayViewModel.currentAudioData.value?.isCollection = product?.isCollection!!
        setCollection()
    }


    private val mAdapter = MusicAdapter()

    val mViewModel: AudioCourseViewModel by instance()

    /**
     * Starts from the argument, then onMetadataChanged replaces it with the current track's id,
     * which onPlaybackStateChanged uses for the highlight.
     */
    private var mediaId: String? = null
    private lateinit var mediaType: String
    private var caller: String? = null
    /**
     * The media browser parent id used to subscribe, register the data callback and reload; it
     * becomes the productId in initView.
     */
    private var parentId = "netMusic"

    /**
     * Scoped to the activity, so the same instance is reached by every fragment of that activity.
     */
    private val nowPlayViewModel: NowPlayViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(NowPlayViewModel::class.java)
    }

    /**
     * Holds only free episodes, in audioList order. The audition button, queue building and
     * metadata matching all read it.
     */
    val mediaItems = arrayListOf<MediaBrowserCompat.MediaItem>()

    private fun createMediaItemAlbum(audioInfo: ProductDetail): MediaBrowserCompat.MediaItem {
        // fileDuration is read as seconds. The title is passed both as the media id and as the
        // title.
        val mediaMetadataCompat = audioInfo.run {
            MetadataUtil.getMediaMetadataCompat(
                mediaId = title,
                icon = imageSrcSmall,
                album = productIntroduce,
                mediaUri = teacherIconPath,
                duration = fileDuration,
                durationUnit = TimeUnit.SECONDS,
                genre = "1",
                title = title,
                subTitle = teacherName,
                description = productIntroduce,
                fileUrl = fileSrc
            )
        }

        // FLAG_PLAYABLE marks each child as directly playable rather than browsable.
        return MediaBrowserCompat.MediaItem(
            mediaMetadataCompat.description,
            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        )
    }

    /**
     * Subscribes again whenever the browser reports a connection result, whatever isSuccess is.
     */
    override fun connectionCallback(isSuccess: Boolean) {
        MediaBrowserLoader.subscribe(parentId)
    }


    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        // Only the playing state highlights a row. Paused, stopped or a null state clear the
        // selection with -1.
        when (state?.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                mAdapter.selectMediaId(mediaId)
            }
            else -> {
                mAdapter.setSelectPosition(-1)
            }
        }
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        metadata?.let {
            val mediaId = it.description.mediaId
            // A track's metadata comes before it plays; the highlight waits for playing.
            this.mediaId = mediaId

            // Matching is by title. Every matching row is posted as the current episode and gets a
            // view count saved, and the matching free media item is posted as current data.
            if (mediaId != null) {
                for (detail in mAdapter.data) {
                    if (detail.title == metadata.description?.mediaId) {
                        nowPlayViewModel.currentAudioData.postValue(detail)
                        mViewModel.saveViewCount(detail.productDetailId)
                    }
                }
                for (mediaItem in mediaItems) {
                    if (mediaItem.mediaId == metadata.description?.mediaId) {
                        nowPlayViewModel.currentData.postValue(mediaItem)
                    }
                }
            }
        }
    }

    /**
     * No action is taken when children arrive; onLoadChildren in loadData supplies them instead.
     */
    override fun onChildrenLoaded(
        parentId: String,
        children: List<MediaBrowserCompat.MediaItem>
    ) {
    }

    /**
     * Queue changes are ignored here.
     */
    override fun onQueueChanged(queue: List<MediaSessionCompat.QueueItem>?) {
    }


    /**
     * Undoes this fragment's listener, EventBus registration and parentId subscription when the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        MediaBrowserLoader.removeOnMediaStatusListener(this)
        EventBus.getDefault().unregister(this)
        MediaBrowserLoader.unSubscribe(parentId)
    }

    /**
     * After a payment result the course is reloaded, so loadData redraws the prices and buttons.
     */
    @Subscribe
    fun onEventMainThread(payEvent: PayEvent) {
        mViewModel.refreshDataSource(parentId)
    }

    /**
     * A confirmed order also reloads the course through the same path.
     */
    @Subscribe
    fun onEventMainThread(confirmOrderEvent: ConfirmOrderEvent) {
        mViewModel.refreshDataSource(parentId)
    }
}
