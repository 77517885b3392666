/*
 * Pairs a success flag with the fetched, nullable user info.
 */
package com.jallevo.ui.user

import com.jallevo.entity.UserInfo

data class UserInfoViewState(
    val isSuccess: Boolean = false,
    var userInfo: UserInfo?
)
