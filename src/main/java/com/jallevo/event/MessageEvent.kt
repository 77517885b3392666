package com.jallevo.event

/**
 * Carries two immutable strings, message and type, both required at construction.
 */
class MessageEvent(val message:String, val type:String) {
}
