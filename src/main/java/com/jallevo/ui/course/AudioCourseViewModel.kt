/*
 * Loads and holds the state of an audio course screen and passes it to observers through LiveData.
 * Each public request method runs one repository call inside launch or autoDialogLaunch. It then
 * checks whether the Results value is Success or Failure and posts the outcome to the matching
 * LiveData. Loading, search and VIP requests share _viewStateLiveData and overwrite only its
 * isLoading and throwable fields. Saving and cancelling a collection both post to the same count
 * LiveData. Cast callbacks post device status and playback progress to their own LiveData.
 */
package com.jallevo.ui.course

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.app.MediaRouteButton
import androidx.paging.PagedList

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.jallevo.base.Results
import com.jallevo.cast.CastServer
import com.jallevo.entity.ReceivedEvent
import com.jallevo.entity.SearchData
import com.jallevo.extensions.autoDialogLaunch
import com.jallevo.extensions.launch
import com.jallevo.http.service.bean.SearchModel
import com.jallevo.http.service.bean.TeaModel
import com.jallevo.models.CastStatus
import com.jallevo.models.MediaID
import com.jallevo.ui.main.home.HomeViewState
import com.jallevo.utils.Event
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel
import com.dalnebex.architecture.core.ext.paging.PagingRequestHelper

import java.util.concurrent.Executors

import timber.log.Timber

class AudioCourseViewModel(
        private val repository: AudioCourseRepository
) : BaseViewModel() {

    companion object {

        /**
         * ViewModelProvider keeps one instance per fragment scope, so later calls on the same
         * fragment return the existing ViewModel. The repo passed on those calls is ignored,
         * because the factory runs only when the ViewModel is first created.
         */
        fun instance(fragment: Fragment, repo: AudioCourseRepository): AudioCourseViewModel {
            return ViewModelProvider(fragment, AudioCourseViewModelFactory(repo))
                    .get(AudioCourseViewModel::class.java)
        }
    }

    /**
     * refreshDataSource posts here. On success it posts the fetched data with the flag true. On
     * failure it posts null data, the flag false and the error.
     */
    val dataLivedata = MutableLiveData<AudioViewState>()
    val searchLivedata = MutableLiveData<SearchData>()
    /**
     * saveUserCollection and cancelUserCollection both post here, so it always holds the count
     * from whichever call finished last. A failed call leaves the previous count in place.
     */
    val collectionCountLivedata = MutableLiveData<Int>()
    /**
     * Only successful teaDetail calls post here. After a failure observers get no new value, so
     * they cannot tell it apart from a request still in progress.
     */
    val teaLivedata = MutableLiveData<TeaDetailViewState>()

    /**
     * It starts with HomeViewState.initial(), so the non-null reads in the request methods below
     * do not throw on first use.
     */
    private val _viewStateLiveData: MutableLiveData<HomeViewState> =
            MutableLiveData(HomeViewState.initial())

    fun refreshDataSource(productId: String) {
        autoDialogLaunch {
            // The loading flag is set and any old error is cleared before the request starts. The
            // rest of the previous state is kept by copying it.
            val previousValue = _viewStateLiveData.value
                    ?: throw NullPointerException("MutableLiveData<${HomeViewState::class.java}> not contain value.")
            _viewStateLiveData.postValue(previousValue.copy(isLoading = true, throwable = null))
            repository.fetchEventByPage(productId).let {
                when (it) {
                    is Results.Success -> {

                        // On success the inner data of the response body goes into the view state,
                        // and the flag is true.
                        dataLivedata.postValue(AudioViewState(it.data.data, true))
                        // postValue hands the value to the main thread later, so this read may
                        // still return the state from before the loading post. This does not
                        // change the result, because the copy overwrites both isLoading and
                        // throwable.
                        val currentValue = _viewStateLiveData.value
                                ?: throw NullPointerException("MutableLiveData<${HomeViewState::class.java}> not contain value.")
                        _viewStateLiveData.postValue(
                                currentValue.copy(isLoading = false, throwable = null))
                    }
                    is Results.Failure -> {

                        // On failure the view state gets null data, the flag false and the error,
                        // which is also copied into the shared view state below.
                        dataLivedata.postValue(AudioViewState(null, false, it.error))
                        val currentValue = _viewStateLiveData.value
                                ?: throw NullPointerException("MutableLiveData<${HomeViewState::class.java}> not contain value.")
                        _viewStateLiveData.postValue(
                                currentValue.copy(isLoading = false, throwable = it.error))
                    }
                }
            }

        }
    }

    fun saveUserCollection(productId: String) {
        launch {
            repository.saveUserCollection(productId).let {
                when (it) {
                    is Results.Success -> collectionCountLivedata.postValue(it.data)
                    is Results.Failure -> { }
                }
            }
        }
    }

    /**
     * Any failure is dropped silently. Only a Success result reaches teaLivedata.
     */
    fun teaDetail(model: TeaModel) {
        autoDialogLaunch {
            repository.teaDetail(model).let {
                if (it is Results.Success) {
                    teaLivedata.postValue(TeaDetailViewState(it.data, true))
                }
            }
        }
    }

    fun saveViewCount(productId: String) {
        launch {
            repository.saveViewCount(productId).let {
                when (it) {
                    is Results.Success -> {

                    }
                    is Results.Failure -> {

                    }
                }
            }
        }
    }

    /**
     * This mirrors saveUserCollection, and the repository's returned count replaces the current
     * value. For example, if saving posts 5 and cancelling then returns 4, observers see 4.
     */
    fun cancelUserCollection(productId: String) {
        launch {
            repository.cancelUserCollection(productId).let {
                when (it) {
                    is Results.Success -> collectionCountLivedata.postValue(it.data)
                    is Results.Failure -> { }
                }
            }
        }
    }

    /**
     * The name and page index are packed into a SearchModel. On failure searchLivedata is left
     * alone, so the previous results stay visible while the error is recorded in the view state.
     */
    fun postProductListByName(name: String, pageIndex: Int) {
        launch {
            val previousValue = _viewStateLiveData.value
                    ?: throw NullPointerException("MutableLiveData<${HomeViewState::class.java}> not contain value.")
            _viewStateLiveData.postValue(previousValue.copy(isLoading = true, throwable = null))
            repository.postProductListByName(SearchModel(name, pageIndex)).let {
                when (it) {
                    is Results.Success -> {

                        searchLivedata.postValue(it.data)
                        val currentValue = _viewStateLiveData.value
                                ?: throw NullPointerException("MutableLiveData<${HomeViewState::class.java}> not contain value.")
                        _viewStateLiveData.postValue(
                                currentValue.copy(isLoading = false, throwable = null))
                    }
                    is Results.Failure -> {

                        val currentValue = _viewStateLiveData.value
                                ?: throw NullPointerException("MutableLiveData<${HomeViewState::class.java}> not contain value.")
                        _viewStateLiveData.postValue(
                                currentValue.copy(isLoading = false, throwable = it.error))
                    }
                }
            }
        }
    }

    /**
     * Only the loading and error fields change here. The successful result is not posted to any
     * LiveData in this class.
     */
    fun postVIPDetail() {
        launch {
            val previousValue = _viewStateLiveData.value
                    ?: throw NullPointerException("MutableLiveData<${HomeViewState::class.java}> not contain value.")
            _viewStateLiveData.postValue(previousValue.copy(isLoading = true, throwable = null))
            repository.postVIPDetail().let {
                when (it) {
                    is Results.Success -> {
                        val currentValue = _viewStateLiveData.value
                                ?: throw NullPointerException("MutableLiveData<${HomeViewState::class.java}> not contain value.")
                        _viewStateLiveData.postValue(
                                currentValue.copy(isLoading = false, throwable = null))
                    }
                    is Results.Failure -> {
                        val currentValue = _viewStateLiveData.value
                                ?: throw NullPointerException("MutableLiveData<${HomeViewState::class.java}> not contain value.")
                        _viewStateLiveData.postValue(
                                currentValue.copy(isLoading = false, throwable = it.error))
                    }
                }
            }
        }
    }

    private val mBoundaryCallback = AudioCourseBoundaryCallback { result, pageIndex ->
        launch {
            if (result is Results.Success) {

            }
        }
    }

    inner class AudioCourseBoundaryCallback(
            private val handleResponse: (Results<List<ReceivedEvent>>, Int) -> Unit
    ) : PagedList.BoundaryCallback<ReceivedEvent>() {

        /**
         * A single-thread executor runs queued tasks one at a time, in the order they were
         * submitted.
         */
        private val mExecutor = Executors.newSingleThreadExecutor()

        private val mHelper = PagingRequestHelper(mExecutor)
    }

    class AudioCourseViewModelFactory(
            private val repo: AudioCourseRepository
    ) : ViewModelProvider.Factory {

        /**
         * modelClass is never checked, so this factory returns an AudioCourseViewModel for
         * whatever class is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AudioCourseViewModel(repo) as T
        }
    }

    private val _navigateToMediaItem = MutableLiveData<Event<MediaID>>()

    private val _customAction = MutableLiveData<Event<String>>()

    val customAction: LiveData<Event<String>>
        get() = _customAction

    /**
     * These are lateinit, so reading either one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaRouteButton: MediaRouteButton
    /**
     * These are nullable, so code that uses them must handle the case where no Cast session exists
     * yet.
     */
    private var sessionManager: SessionManager? = null
    private var isPlayServiceAvailable: Boolean = false
    private var castSession: CastSession? = null
    private lateinit var castServer: CastServer

    /**
     *  Cast state LiveData
     *  */
    private val _castLiveData = MutableLiveData<CastStatus>()

    val castLiveData: LiveData<CastStatus>
        get() = _castLiveData

    /**
     * Cast progress data
     * */
    private val _castProgressLiveData = MutableLiveData<Pair<Long, Long>>()

    val castProgressLiveData: LiveData<Pair<Long, Long>>
        get() = _castProgressLiveData

    /**
     * Cast Interface function observer call back....
     * */
    private val castCallback = object : RemoteMediaClient.Callback() {
        // Each status update builds a fresh CastStatus from the device's friendly name and the
        // remote media client. While castSession is null, the update is ignored.
        override fun onStatusUpdated() {
            super.onStatusUpdated()
            castSession?.let {  session ->
                _castLiveData.postValue(CastStatus().fromRemoteMediaClient(
                        session.castDevice.friendlyName,
                        session.remoteMediaClient))
            }
        }
    }

    private val castProgressListener = object : RemoteMediaClient.ProgressListener {
        // RemoteMediaClient reports both values in milliseconds. For example, 30000 out of 180000
        // posts Pair(30000, 180000). postValue can be called from any thread, but if several
        // updates arrive before the main thread runs, observers see only the last one.
        override fun onProgressUpdated(progress: Long, total: Long) {
            Timber.d("Cast progress: $progress/$total")
            _castProgressLiveData.postValue(Pair(progress, total))
        }
    }
}
