/*
 * Holds one message-list entry deserialized by Gson; properties stay mutable, and keys absent from
 * the JSON keep the defaults shown.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

class MsgItemData {
    @SerializedName("MessageType") var messageType: Int? = null

    @SerializedName("MessageName") var messageName: String? = null

    /**
     * Unlike the nullable fields, this reads false rather than null when the key is missing.
     */
    @SerializedName("IsNewMessage") var isNewMessage: Boolean = false

    @SerializedName("MessageTitle") var messageTitle: String? = null

    @SerializedName("RecentDate") var recentDate: String? = null
}
