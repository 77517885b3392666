/*
 * Returns a ScoreViewModel for any requested class, with an unchecked cast to the requested type.
 */
package com.jallevo.ui.score

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ScoreViewModelFactory(private val repo: ScoreRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ScoreViewModel(repo) as T
}
