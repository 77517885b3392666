package com.jallevo.event

/**
 * Carries one immutable flag, binded, fixed at construction with no default.
 */
class BindWechatEvent(val  binded:Boolean) {
}
