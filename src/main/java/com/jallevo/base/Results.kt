/*
 * Outcome of an operation, holding either the data or the error; the companion functions build
 * each case.
 */
package com.jallevo.base

sealed class Results<out T> {

    data class Success<out T>(val data: T) : Results<T>()

    data class Failure(val error: Throwable) : Results<Nothing>()

    companion object {
        fun <T> success(data: T): Results<T> = Success(data)
        fun failure(error: Throwable): Results<Nothing> = Failure(error)
    }
}
