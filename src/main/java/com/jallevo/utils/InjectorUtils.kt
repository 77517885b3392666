package com.jallevo.utils

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.jallevo.ui.viewmodels.MediaItemFragmentViewModel

/**
 * The factories of the view models that the media screens ask ViewModelProviders for.
 */
object InjectorUtils {

    fun provideMainActivityViewModel(context: Context): ViewModelProvider.Factory {
        return ViewModelProvider.NewInstanceFactory()
    }

    fun provideMediaItemFragmentViewModel(context: Context, mediaId: String): ViewModelProvider.Factory {
        return MediaItemFragmentViewModel.Factory(mediaId)
    }
}
