/*
 * A repository's id and names, with fullName read from full_name.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

data class Repo(
    val id: Long,
    val name: String,
    @SerializedName("full_name")
    val fullName: String
)
