package com.jallevo.entity

class MsgItemData {
    var MessageType: Int? = null

    var MessageName: String? = null

    /**
     * Defaults to false, so an item counts as not new until assigned.
     */
    var IsNewMessage: Boolean = false

    var MessageTitle: String? = null

    var RecentDate: String? = null
}
