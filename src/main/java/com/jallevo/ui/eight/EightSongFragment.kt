/*
 * Shows one product's track list and starts playback of a tapped track through a shared media
 * browser. The list is loaded through the injected view model on start, on pull-to-refresh and
 * after a ConfirmOrderEvent, and each result passes through loadData and changeLoadState. A tap is
 * checked for network, then handled by jump, which rebuilds mediaItems from the free tracks,
 * queues them on the media controller and posts the chosen track to the activity-wide
 * NowPlayViewModel. initView registers the fragment with EventBus and MediaBrowserLoader, and
 * onDestroy removes both registrations. onMetadataChanged reads mediaItems and the adapter data to
 * keep the shared view model on the track that is now playing.
 */
package com.jallevo.ui.eight

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.media.MediaBrowserServiceCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.jallevo.base.BaseApplication
import com.jallevo.entity.ProductDetail
import com.jallevo.event.ConfirmOrderEvent
import com.jallevo.event.ShowBigPlayerEvent
import com.jallevo.ui.course.NowPlayViewModel
import com.jallevo.utils.MediaPlayerController
import com.jallevo.widget.FooterEmptyView
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.concurrent.TimeUnit

import me.valmetor.media.MediaBrowserLoader
import me.valmetor.media.callback.OnMediaStatusChangeListener
import me.valmetor.media.callback.OnSubscribeCallBack
import me.valmetor.media.loader.MetadataUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class EightSongFragment : BaseFragment(), OnMediaStatusChangeListener {

    /**
     * Subscription key for MediaBrowserLoader; loadData registers a callback under it and then
     * re-subscribes with it.
     */
    private val parentId = "netMusic"

    private val mAdapter = EightSongAdapter()

    /**
     * Lazy container that extends the parent one with eightSongKodeinModule; mViewModel is
     * resolved from it on first access.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(eightSongKodeinModule)
    }

    val mViewModel by instance<EightSongViewModel>()

    private var productId = ""

    /**
     * Scoped to the activity, so other screens in the same activity see the track and list values
     * posted here.
     */
    private val nowPlayViewModel: NowPlayViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(NowPlayViewModel::class.java)
    }

    override val layoutId: Int = com.jallevo.R.layout.fragment_eight_song

    override fun initView(view: View) {
        super.initView(view)
        binds()
        // The isRegistered guard matters because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        MediaBrowserLoader.addOnMediaStatusListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        MediaBrowserLoader.removeOnMediaStatusListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(confirm: ConfirmOrderEvent) {
        // Delivered on the main thread; it reloads the list for the same productId.
        mViewModel.refreshDataSource(productId)
    }

    private fun binds() {
        // The productId argument is required; if it is missing, the !! throws. It must be set
        // before any refreshDataSource call below.
        productId = arguments?.getString("productId")!!
        requireView().findViewById<RelativeLayout>(com.jallevo.R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<TextView>(com.jallevo.R.id.toolbarTitle).text = "修心八颂"
        requireView().findViewById<SmartRefreshLayout>(com.jallevo.R.id.swipeRefreshLayout)
                .setOnRefreshListener {
                    mViewModel.refreshDataSource(productId)
                }
        // Both observers are attached before the first refresh, so its result and load states
        // reach loadData and changeLoadState.
        observe(this, mViewModel.dataLivedata, ::loadData)
        observe(this, mViewModel.loadState, ::changeLoadState)
        mViewModel.refreshDataSource(productId)
        requireView().findViewById<RecyclerView>(com.jallevo.R.id.mRecyclerView).adapter = mAdapter
        mAdapter.addFooterView(FooterEmptyView(context))
        mAdapter.setJumpCallBack(object : OnJumpListener {

            override fun onJumpClick(audioList: List<ProductDetail>, position: Int) {
                // When offline, only a toast is shown and the queue and current track stay
                // unchanged.
                if (!NetworkUtils.isConnected()) {
                    Toast.makeText(BaseApplication.INSTANCE, getString(com.jallevo.R.string.common_error_net), Toast.LENGTH_SHORT).show()
                    return
                }
                jump(audioList, position)
            }
        })
        // The dialog stays up until changeLoadState sees a state other than Loading.
        showLoadDialog()
    }

    private fun changeLoadState(loadState: LoadState) {
        // Success and error both close the dialog and end the pull-to-refresh animation.
        if (loadState !is LoadState.Loading) {
            hideLoadDialog()
            requireView().findViewById<SmartRefreshLayout>(com.jallevo.R.id.swipeRefreshLayout).finishRefresh()
        }
    }

    fun jump(audioList: List<ProductDetail>, position: Int) {
        // Cleared first, so the queue holds only this list and onMetadataChanged matches against
        // it.
        mediaItems.clear()

        // Only free tracks become media items. For a list [free, paid, free], mediaItems holds
        // entries 0 and 2, and tapping position 1 posts that track but finds no item to play.
        for (audio in audioList) {
            if (audio.isFree!!) {
                mediaItems.add(createMediaItemAlbum(audio))
            }
        }
        // postValue delivers asynchronously on the main thread, so observers may see these after
        // the playback calls below.
        nowPlayViewModel.currentAudioData.postValue(audioList[position])
        nowPlayViewModel.currentAudioList.postValue(audioList)
        // prepare is called before the queue items are added.
        MediaBrowserLoader.getTransportControls()?.prepare()
        for (mediaItem in mediaItems) {
            MediaBrowserLoader.getMediaController()?.addQueueItem(mediaItem.description)
        }
        MediaPlayerController.getInstance(context).isAudioBarClosed = false
        EventBus.getDefault().post(ShowBigPlayerEvent())
        for (mediaItem in mediaItems) {
            //根据id播放
            if (mediaItem.mediaId == audioList[position].productDetailId) {
                MediaBrowserLoader.getTransportControls()?.playFromMediaId(mediaItem.mediaId, null)
                nowPlayViewModel.currentData.postValue(mediaItem)
            }
        }
    }

    /**
     * Written only by jump and read by onMetadataChanged to map a playing media id back to its
     * item.
     */
    val mediaItems = arrayListOf<MediaBrowserCompat.MediaItem>()

    private fun createMediaItemAlbum(audioInfo: ProductDetail): MediaBrowserCompat.MediaItem {
        // The duration is given in seconds and must be non-null; fileSrc is passed as the media
        // source of the built metadata.
        val metadata = MetadataUtil.getMediaMetadataCompat(
                audioInfo.productDetailId,
                audioInfo.imageSrc,
                audioInfo.productDetailName,
                audioInfo.teacherIcon,
                "",
                audioInfo.fileDuration!!,
                TimeUnit.SECONDS,
                "1",
                audioInfo.productDetailName,
                audioInfo.teacherName,
                audioInfo.productDetailName,
                audioInfo.fileSrc)
        // Only the description is kept, flagged playable so the controller can play it by id.
        return MediaBrowserCompat.MediaItem(metadata.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
    }

    private fun loadData(state: EightSongViewState) {
        if (state.success) {
            mAdapter.setNewData(state.data)
            // The registered callback answers every load of parentId with a null result, and
            // unSubscribe then subscribe forces a fresh subscription for that key.
            MediaBrowserLoader.addMediaLoadDataCallBack(parentId, object : OnSubscribeCallBack {
                override fun onLoadChildren(parentMediaId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
                    result.sendResult(null)
                }
            })
            MediaBrowserLoader.unSubscribe(parentId)
            MediaBrowserLoader.subscribe(parentId)
        } else {
            // On failure the throwable and its message must be non-null for the toast.
            Toast.makeText(BaseApplication.INSTANCE, state.throwable?.message!!, Toast.LENGTH_SHORT).show()
        }
        // The refresh ends on both paths, as it also does in changeLoadState.
        requireView().findViewById<SmartRefreshLayout>(com.jallevo.R.id.swipeRefreshLayout).finishRefresh()
    }

    /**
     * These callbacks are required by OnMediaStatusChangeListener; all but onMetadataChanged are left empty.
     */
    override fun connectionCallback(isSuccess: Boolean) {

    }

    override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {

    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {

    }

    override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {

    }

    /** Follows the playing track, as the course page does, so that its end checks the next one. */
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        // Returns early when there is no metadata or media id, leaving the current values
        // unchanged.
        val mediaId = metadata?.description?.mediaId ?: return
        // Each adapter entry carries a productDetailList; the lists are flattened so the playing
        // id is found in any group.
        mAdapter.data.flatMap { it.productDetailList }
            .firstOrNull { it.productDetailId == mediaId }
            ?.let { nowPlayViewModel.currentAudioData.postValue(it) }
        mediaItems.firstOrNull { it.mediaId == mediaId }?.let { nowPlayViewModel.currentData.postValue(it) }
    }
}
