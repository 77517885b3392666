/*
 * Holds the repository named in an event, and Gson reads the JSON "id" key into repoId as a
 * String.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class ReceivedEventRepo(
    @SerializedName("id")
    val repoId: String,
    val name: String,
    val url: String
)
