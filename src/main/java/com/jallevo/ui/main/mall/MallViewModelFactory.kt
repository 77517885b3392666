/*
 * Returns a MallViewModel for any requested class, with an unchecked cast to the requested type.
 */
package com.jallevo.ui.main.mall

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MallViewModelFactory(private val repo: MallRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MallViewModel(repo) as T
}
