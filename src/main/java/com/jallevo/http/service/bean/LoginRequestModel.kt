/*
 * Holds a list of scope strings plus a note, and has one preset built by generate().
 */
package com.jallevo.http.service.bean

data class LoginRequestModel(
        val scopes: List<String>,
        val note: String
) {
    companion object {
        /**
         * Each call returns a new instance with four fixed scopes and a fixed note.
         */
        fun generate() = LoginRequestModel(
                scopes = listOf(
                        "user", "repo", "gist", "notifications"
                ),
                note = "com.jallevo"
        )
    }
}
