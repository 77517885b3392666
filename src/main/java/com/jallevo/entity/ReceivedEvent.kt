package com.jallevo.entity

import com.google.gson.annotations.SerializedName

/**
 * indexInResponse sits outside the constructor, so equals, hashCode, copy and toString ignore it.
 */
data class ReceivedEvent(
    val id: Long,
    val type: Type,
    val actor: Actor,
    val repo: ReceivedEventRepo,
    @SerializedName("public")
    val isPublic: Boolean,
    @SerializedName("created_at")
    val createdAt: String
) {

    // Position of this event in its response; -1 until set.
    var indexInResponse: Int = -1
}
