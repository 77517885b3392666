/*
 * Runs the full-screen player screen: it binds the progress text and seek bar to the media
 * session's controller, sends play, pause, skip and speed commands, and toggles or shares the
 * current course. Two activity-wide view model values feed it. currentData, a MediaItem, drives
 * the titles, artwork and duration through updateUI, and currentAudioData, a ProductDetail, drives
 * the favourite heart. Session callbacks from MediaBrowserLoader redraw the same views, so every
 * callback checks that the view still exists. The status listener is added in initView and removed
 * in onDestroy, both only when the browser manager is initialized.
 */
package com.jallevo.ui.main.music

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.constant.Constant
import com.jallevo.entity.ProductDetail
import com.jallevo.event.ConfirmOrderEvent
import com.jallevo.ui.MainActivity
import com.jallevo.ui.course.AudioCourseViewModel
import com.jallevo.ui.course.NowPlayViewModel
import com.jallevo.ui.course.audioCourseKodeinModule
import com.jallevo.ui.main.eveningUser.UserViewModel
import com.jallevo.ui.main.user.userKodeinModule
import com.jallevo.ui.teacher.TEACHER_ID
import com.jallevo.utils.AnimationUtils
import com.jallevo.utils.ShareDialogUtils
import com.jallevo.utils.ShareUtils
import com.jallevo.utils.Utils
import com.jallevo.widget.MediaProgressTextView
import com.jallevo.widget.MediaSeekBar
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.ext.observe
import com.dalnebex.architecture.core.image.GlideApp

import com.umeng.socialize.bean.SHARE_MEDIA

import me.valmetor.media.MediaBrowserLoader
import me.valmetor.media.callback.OnMediaStatusChangeListener
import me.valmetor.media.loader.MetadataUtil
import me.valmetor.media.player.PlayerInfo
import me.valmetor.media.service.MusicService

import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class PlayerControlsFragment : BaseFragment(),
    OnMediaStatusChangeListener {
    /**
     * Resolved lazily from the kodein container below; it is only used to report a daily share
     * after a share button is tapped.
     */
    private val mUserViewModel: UserViewModel by instance()
    /**
     * Shared by the favourite click, both share callbacks and onCollectionCountChanged; each click
     * reloads it from currentAudioData, and onCollectionCountChanged dereferences it with !!, so
     * it must be set before collectionCountLivedata emits.
     */
    var audioInfo: ProductDetail? = null
    val mViewModel: AudioCourseViewModel by instance()
    /**
     * Playback rates cycled by the speed button; index 1 (1.0f) is the starting rate.
     */
    private val speedArray = arrayOf(0.8f, 1.0f, 1.2f, 1.4f)
    private var currentSpeedIndex = 1

    /**
     * Scoped to the activity, so this screen sees the current item and audio data set by other
     * screens in the same activity.
     */
    private val nowPlayViewModel: NowPlayViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(NowPlayViewModel::class.java)
    }

    override val layoutId: Int = R.layout.fragment_big_player
    override fun initView(view: View) {

        // Without an initialized browser manager, the controller-bound widgets stay unbound and no
        // session callbacks arrive; the rest of the screen still works from the view model.
        if (MediaBrowserLoader.browserManagerIsInitialized()) {
            MediaBrowserLoader.addOnMediaStatusListener(this)
            requireView().findViewById<MediaProgressTextView>(R.id.progressText).setMediaController(MediaBrowserLoader.mediaController)
            requireView().findViewById<MediaSeekBar>(R.id.seekBar).setMediaController(MediaBrowserLoader.mediaController)
            // 设置关联MediaController
            initPlayStatus()
        }
        initImage()
        // Opens the teacher screen; the teacherId is null when no audio data is current.
        requireView().findViewById<ImageView>(R.id.ivAuthor).setOnClickListener {
            findNavController().navigate(
                R.id.teaFragment, Bundle().apply {
                    putString(TEACHER_ID, nowPlayViewModel.currentAudioData.value?.teacherId)
                }
            )
        }
        // The cast requires this fragment to be hosted in MainActivity, otherwise it throws
        // ClassCastException; the bottom sheet is collapsed before the navigation pops this
        // screen.
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (requireActivity() as MainActivity).collapseBottomSheet()
            findNavController().navigateUp()
        }
        requireView().findViewById<TextView>(R.id.bgMusicBtn).setOnClickListener {
            val intent = Intent(activity, BgAudioActivity::class.java)
            // The icon URI is passed as a string and is null when no item is current.
            intent.putExtra("imgUrl", nowPlayViewModel.currentData.value?.description?.iconUri?.toString())
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.ivPlayPause).setOnClickListener {
            startOrPause()
        }
        requireView().findViewById<TextView>(R.id.tvSpeed).setOnClickListener {
            // Advances and wraps the rate: from index 1 a tap gives 2 (1.2f, label "1.2 倍速"), and
            // from index 3 (1.4f) it wraps to 0 (0.8f).
            currentSpeedIndex++
            if (currentSpeedIndex > speedArray.lastIndex) {
                currentSpeedIndex = 0
            }
            // The ?. call does nothing when no player manager exists, but the label below is still
            // updated.
            MusicService.mMediaPlayerManager?.setSpeed(speedArray[currentSpeedIndex])
            requireView().findViewById<TextView>(R.id.tvSpeed)
                .setText(speedArray[currentSpeedIndex].toString() + " 倍速")
        }
        requireView().findViewById<ImageView>(R.id.ivPre).setOnClickListener {
            // Skipping is refused while offline: a short toast is shown and no transport command
            // is sent.
            if (!NetworkUtils.isConnected()) {
                Toast.makeText(
                    BaseApplication.INSTANCE, getString(R.string.common_error_net), Toast.LENGTH_SHORT
                )
                    .show()
                return@setOnClickListener
            }
            MediaBrowserLoader.mediaController?.transportControls?.skipToPrevious()
        }
        requireView().findViewById<ImageView>(R.id.ivNext).setOnClickListener {
            if (!NetworkUtils.isConnected()) {
                Toast.makeText(
                    BaseApplication.INSTANCE, getString(R.string.common_error_net), Toast.LENGTH_SHORT
                )
                    .show()
                return@setOnClickListener
            }
            MediaBrowserLoader.mediaController?.transportControls?.skipToNext()
        }
        // Only sends the save or cancel request; the isCollection flag itself is flipped later, in
        // onCollectionCountChanged, when collectionCountLivedata emits.
        requireView().findViewById<TextView>(R.id.tvFavor).setOnClickListener {
            audioInfo = nowPlayViewModel.currentAudioData.value
            if (audioInfo != null) {
                if (audioInfo!!.isCollection) {
                    mViewModel.cancelUserCollection(audioInfo!!.productId)
                } else {
                    mViewModel.saveUserCollection(audioInfo!!.productId)
                }
            }
        }

        // 分享
        requireView().findViewById<ImageView>(R.id.ivShare).setOnClickListener {
                    // The dialog takes two listeners: the first shares to WeChat
                    // (SHARE_MEDIA.WEIXIN), the second to WeChat Moments (WEIXIN_CIRCLE), both
                    // with the course share URL plus the productId.
                    ShareDialogUtils.getInstance()
                        .show(activity, View.OnClickListener {
                            // Each share button refreshes audioInfo from the current item.
                            audioInfo = nowPlayViewModel.currentAudioData.value

                            // Dismissing before the null check closes the dialog even when there
                            // is nothing to share.
                            ShareDialogUtils.getInstance().dismissMethod()
                            // Nothing to share while no item is current.
                            if (audioInfo == null) return@OnClickListener
                            // 跳转到分享界面~
                            ShareUtils.shareWeb(
                                activity,
                                Constant.urlShareCourse() + audioInfo!!.productId,
                                audioInfo!!.productName,
                                audioInfo!!.authorIntroduce,
                                audioInfo!!.imageSrcSmall,
                                SHARE_MEDIA.WEIXIN
                            )
                            // Reported on every tap that reaches this point, right after the share
                            // call.
                            mUserViewModel.setEveryDayShare()

                        }, View.OnClickListener {
                            // Same steps as the first listener, but for the Moments target.
                            audioInfo = nowPlayViewModel.currentAudioData.value
                            // 跳转到分享界面~
                            ShareDialogUtils.getInstance().dismissMethod()
                            if (audioInfo == null) return@OnClickListener
                            ShareUtils.shareWeb(
                                activity,
                                Constant.urlShareCourse() + audioInfo!!.productId,
                                audioInfo!!.productName,
                                audioInfo!!.authorIntroduce,
                                audioInfo!!.imageSrcSmall,
                                SHARE_MEDIA.WEIXIN_CIRCLE
                            )
                            mUserViewModel.setEveryDayShare()

                        })
        }

        // Null items are ignored, so the screen keeps showing the last item; the observer is tied
        // to the view's lifecycle.
        nowPlayViewModel.currentData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                updateUI(it)
            }
        })

        nowPlayViewModel.currentAudioData.observe(viewLifecycleOwner, Observer {
            // setCollection ignores null, so the heart keeps its last icon when audio data is
            // cleared.
            setCollection(it)
        })
        // 收藏
        observe(
            this, mViewModel.collectionCountLivedata, this::onCollectionCountChanged
        )
    }

    /**
     * Each emission flips isCollection on the object held in audioInfo, which is the same
     * reference stored in currentAudioData, so the view model's copy changes too; it then redraws
     * the heart and posts ConfirmOrderEvent on the default EventBus.
     */
    private fun onCollectionCountChanged(collectionCount: Int) {
        audioInfo!!.isCollection = !audioInfo!!.isCollection
        setCollection(audioInfo)
        EventBus.getDefault().post(ConfirmOrderEvent())
    }

    /**
     * Sets the heart as the top compound drawable: red when collected, gray otherwise.
     */
    private fun setCollection(audioInfo: ProductDetail?) {
        if (audioInfo != null) {
            if (audioInfo.isCollection) {
                requireView().findViewById<TextView>(R.id.tvFavor)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.ic_now_play_red_heart, 0, 0
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tvFavor)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0, R.mipmap.ic_now_play_gray_heart, 0, 0
                    )
            }
        }
    }

    /**
     * Built on first use: it extends the parent container and imports the course and user modules;
     * both `by instance()` fields are resolved from here.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(audioCourseKodeinModule)
        import(userKodeinModule)
    }


    /**
     * Maps the session state to the button icon: STATE_PLAYING shows ic_player_play, and paused,
     * any other state or null (no controller) shows ic_play_pause.
     */
    private fun initPlayStatus() {
        MediaBrowserLoader.mediaController
            ?.playbackState
            ?.state
            .let {
                when (it) {
                    PlaybackStateCompat.STATE_PLAYING -> requireView().findViewById<ImageView>(
                        R.id.ivPlayPause
                    ).setImageResource(R.drawable.ic_player_play)
                    PlaybackStateCompat.STATE_PAUSED -> requireView().findViewById<ImageView>(
                        R.id.ivPlayPause
                    ).setImageResource(
                        R.drawable.ic_play_pause
                    )
                    else -> requireView().findViewById<ImageView>(
                        R.id.ivPlayPause
                    ).setImageResource(
                        R.drawable.ic_play_pause
                    )
                }
            }
    }

    /**
     * Decides from the current session state: pause when playing, otherwise play. Both branches
     * set the icon right away instead of waiting for the state callback.
     */
    private fun startOrPause() {
        MediaBrowserLoader.mediaController
            ?.playbackState
            ?.state
            .let {
                if (it == PlaybackStateCompat.STATE_PLAYING) {
                    //when playing = pause
                    MediaBrowserLoader.mediaController?.transportControls?.pause()
                    requireView().findViewById<ImageView>(R.id.ivPlayPause)
                        .setImageResource(R.drawable.ic_play_pause)
                } else {
                    //when stop or pause = playing
                    MediaBrowserLoader.mediaController?.transportControls?.play()
                    requireView().findViewById<ImageView>(R.id.ivPlayPause)
                        .setImageResource(R.drawable.ic_player_play)
                    // On resume, it seeks back to the bar's position unless that position is
                    // within 3000 of the max. Example: with max 180000 and progress 50000 the gap
                    // is 130000, so it seeks to 50000; with progress 178000 the gap is 2000, so it
                    // does not seek.
                    val progress = requireView().findViewById<MediaSeekBar>(R.id.seekBar).progress
                    if (Math.abs(progress-requireView().findViewById<MediaSeekBar>(R.id.seekBar).max) > 3000){
                        MediaBrowserLoader.mediaController?.transportControls?.seekTo(
                            requireView().findViewById<MediaSeekBar>(R.id.seekBar).progress.toLong()
                        )
                    }

                }
            }
    }

    /**
     * Called from the currentData observer and from onMetadataChanged, so a new item redraws both
     * the play state and all text and images.
     */
    private fun updateUI(mediaItem: MediaBrowserCompat.MediaItem) {
        initPlayStatus()
        if (requireView().findViewById<TextView>(R.id.tvSpeed) == null) {
            return
        }
        // Only the label is reset; currentSpeedIndex keeps its value, so the next tap advances
        // from the previous rate.
        requireView().findViewById<TextView>(R.id.tvSpeed).setText("倍速")
        requireView().findViewById<TextView>(R.id.tvName).setText(mediaItem.description.title)
        requireView().findViewById<TextView>(R.id.tvAuthor).setText(mediaItem.description.subtitle)
        requireView().findViewById<TextView>(R.id.tvAuthorIntroduce)
            .setText(mediaItem.description.description)
        requireView().findViewById<TextView>(R.id.tvDuration)
            .setText(Utils.makeShortTimeString(context!!, PlayerInfo.duration.toLong() / 1000))
        // The artwork goes into bgImg, which keeps its running scale animation while the image
        // changes.
        GlideApp.with(this)
            .load(mediaItem.description.iconUri)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(requireView().findViewById<ImageView>(R.id.bgImg))
        // The author avatar comes from the item's mediaUri and is circle-cropped, with a
        // placeholder and no crossfade.
        GlideApp.with(this)
            .load(mediaItem.description.mediaUri)
            .placeholder(R.mipmap.img_head_default)
            .dontAnimate()
            .apply(RequestOptions().transform(CircleCrop()))
            .into(requireView().findViewById<ImageView>(R.id.ivAuthor))
    }



    override fun onResume() {
        super.onResume()
        Timber.e("onResume====")
        // The root view must be focusable and focused to receive key events. The listener is set
        // again on every resume.
        view?.setFocusableInTouchMode(true)
        view?.requestFocus()
        view?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only key-down is handled: Back replays the ivBack click (collapse and navigate
                // up) and is consumed, while other keys and all key-up events return false so they
                // pass on.
                if (event?.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            requireView().findViewById<ImageView>(R.id.ivBack).performClick()
                            return true
                        }
                        else -> {
                            return false
                        }
                    }
                }
                return false
            }
        })
    }

    override fun onStop() {
        super.onStop()
        Timber.e("onStop====")
    }

    private fun initImage() {
        val animationSet = AnimationSet(true)
        val amplificationAnimation =
            AnimationUtils.getAmplificationAnimation(30000L, object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                }

                override fun onAnimationStart(animation: Animation?) {
                }

            }
            )
        // With REVERSE the background zooms in and back out, each leg lasting 30000 ms.
        amplificationAnimation.repeatCount = Animation.INFINITE
        amplificationAnimation.repeatMode = Animation.REVERSE
        requireView().findViewById<ImageView>(R.id.bgImg).startAnimation(amplificationAnimation)
    }


    /**
     * The connection result is ignored here; binding happens in initView.
     */
    override fun connectionCallback(isSuccess: Boolean) {

    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        // Redraws the play/pause icon on every session state change, including changes that came
        // from outside this screen; not while the screen waits in the back stack without its view.
        if (view != null) initPlayStatus()
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        // The lookup runs only while the view exists, and the !! requires MetadataUtil.getMusic to
        // return an item for every mediaId the session reports; otherwise it throws
        // NullPointerException.
        metadata?.description?.mediaId?.takeIf { view != null }?.let {
            updateUI(MetadataUtil.getMusic(it)!!)
        }
    }

    override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
        // Queue changes are only logged; this screen draws nothing from the queue.
        Timber.w("onQueueChanged")
    }

    override fun onChildrenLoaded(
        parentId: String,
        children: List<MediaBrowserCompat.MediaItem>
    ) {
    }

    /**
     * The listener is removed here rather than when the view is destroyed, so it stays registered
     * while the fragment sits in the back stack. That is why the callbacks check view != null.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (MediaBrowserLoader.browserManagerIsInitialized()) {
            MediaBrowserLoader.removeOnMediaStatusListener(this)
            // the fragment's view is already gone by the time onDestroy runs
            view?.findViewById<MediaProgressTextView>(R.id.progressText)?.disconnectController()
            view?.findViewById<MediaSeekBar>(R.id.seekBar)?.disconnectController()
        }

    }
}
