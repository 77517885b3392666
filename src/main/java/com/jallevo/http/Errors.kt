/*
 * Sealed error type: NetworkError carries a code (default -1) and a message, while the other three
 * cases are message-less singletons.
 */
package com.jallevo.http

sealed class Errors(val desc: String = "") : Throwable(desc) {
    data class NetworkError(val code: Int = -1, var descs: String = "") :
            Errors(desc = descs)
    object EmptyInputError : Errors()
    object SingleError : Errors()
    object EmptyResultsError : Errors()
}
