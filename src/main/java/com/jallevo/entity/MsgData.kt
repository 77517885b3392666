/*
 * Extends PageData with a list of message items read from the MessageData key.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

class MsgData:PageData() {
    /**
     * Stays null when the JSON has no MessageData, so callers must null-check it.
     */
    @SerializedName("MessageData") var messageData: List<MsgItemData>? = null
}
