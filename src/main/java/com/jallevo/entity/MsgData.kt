package com.jallevo.entity

class MsgData:PageData() {
    /**
     * Nullable with a null default, so a response without MessageData leaves it null.
     */
    var MessageData: List<MsgItemData>? = null
}
