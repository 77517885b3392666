/*
 * Holds an actor record parsed by Gson; SerializedName maps snake_case keys such as display_login
 * and avatar_url onto camelCase properties.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class Actor(
    @SerializedName("id") val actorId: Int,
    val login: String,
    @SerializedName("display_login") val displayLogin: String,
    @SerializedName("gravatar_id") val gravatarId: String,
    val url: String,
    @SerializedName("avatar_url") val avatarUrl: String
)
