/*
 * Holds login screen state: a loading flag, the last error and the logged-in user. equals and
 * hashCode compare all three fields in the same way a data class would, so states with equal
 * values compare equal.
 */
package com.jallevo.ui.login

import com.jallevo.entity.UserInfo

data class LoginViewState(
        val isLoading: Boolean,
        val throwable: Throwable?,
        val loginInfo: UserInfo?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LoginViewState

        if (isLoading != other.isLoading) return false
        if (throwable != other.throwable) return false
        if (loginInfo != other.loginInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isLoading.hashCode()
        result = 31 * result + (throwable?.hashCode() ?: 0)
        result = 31 * result + (loginInfo?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Not loading, no error, no user.
         */
        fun initial() = LoginViewState(false, null, null)
    }
}
