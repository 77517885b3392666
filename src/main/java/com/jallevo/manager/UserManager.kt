package com.jallevo.manager

import com.jallevo.entity.UserInfo

/**
 * The signed-in user, set at start-up from the stored profile and at each login.
 */
object UserManager {
    lateinit var INSTANCE: UserInfo
}
