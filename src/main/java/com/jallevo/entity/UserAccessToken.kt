/*
 * Pairs a user's Id and Name with the AccessToken that Gson reads from JSON.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class UserAccessToken(
    @SerializedName("Id") val id: String,
    @SerializedName("AccessToken") val accessToken: String,
    @SerializedName("Name") val name: String
)
