@file:JvmName("MsgFragmentKt")

package com.jallevo.ui.msg

/**
 * Bundle key under which MsgFragment passes the selected message type.
 */
const val MESSAGE_TYPE = "MESSAGE_TYPE"
