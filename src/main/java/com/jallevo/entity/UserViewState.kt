/*
 * Bundles a success flag, an optional Throwable and optional UserInfo data.
 */
package com.jallevo.entity

data class UserViewState(
    val success : Boolean,
    val throwable: Throwable?,
    val data : UserInfo?
)
