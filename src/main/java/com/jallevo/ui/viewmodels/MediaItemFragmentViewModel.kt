package com.jallevo.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The view model of a screen that shows one media id's items; it keeps the id it was made for.
 */
class MediaItemFragmentViewModel(val mediaId: String) : ViewModel() {

    class Factory(private val mediaId: String) : ViewModelProvider.NewInstanceFactory() {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MediaItemFragmentViewModel(mediaId) as T
        }
    }
}
