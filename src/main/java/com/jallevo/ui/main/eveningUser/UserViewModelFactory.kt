/*
 * Returns a UserViewModel for any requested class, with an unchecked cast to the requested type.
 */
package com.jallevo.ui.main.eveningUser

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserViewModelFactory(private val repo: UserRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = UserViewModel(repo) as T
}
