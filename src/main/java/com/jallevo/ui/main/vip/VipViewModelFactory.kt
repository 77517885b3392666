/*
 * Returns a VipViewModel for any requested class, with an unchecked cast to the requested type.
 */
package com.jallevo.ui.main.vip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VipViewModelFactory(private val repo: VipRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = VipViewModel(repo) as T
}
