/*
 * Returns a WalletViewModel for any requested class, with an unchecked cast to the requested type.
 */
package com.jallevo.ui.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WalletViewModelFactory(private val repo: WalletRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = WalletViewModel(repo) as T
}
