/*
 * Event carrying the auto-login flag together with the stored username and password.
 */
package com.jallevo.ui.login

data class AutoLoginEvent(val autoLogin: Boolean, val username: String, val password: String)
