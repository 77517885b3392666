/*
 * Holds the now-playing state as separate LiveData fields that screens observe and update; the
 * class itself has no logic.
 */
package com.jallevo.ui.course

import android.support.v4.media.MediaBrowserCompat
import androidx.lifecycle.MutableLiveData
import com.jallevo.entity.ProductDetail
import com.jallevo.entity.ProductInfo
import com.dalnebex.architecture.core.base.viewmodel.BaseViewModel

/**
 * 当前播放 ViewModel
 */
class NowPlayViewModel() : BaseViewModel() {



  //当前需要播放的数据
    val currentData = MutableLiveData<MediaBrowserCompat.MediaItem>()
    val currentAudioData = MutableLiveData<ProductDetail>()
    val currentAudioList = MutableLiveData<List<ProductDetail>>()
    val currentProduct = MutableLiveData<ProductInfo>()
    /**
     * A plain Int with no range check here; nothing in this class keeps it in step with
     * currentAudioList.
     */
    val currentPosition = MutableLiveData<Int>()
}
