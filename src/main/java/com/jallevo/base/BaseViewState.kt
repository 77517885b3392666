/*
 * Pairs loaded data with whether the load succeeded.
 */
package com.jallevo.base

data class BaseViewState<T>(val data: T, val success: Boolean)
