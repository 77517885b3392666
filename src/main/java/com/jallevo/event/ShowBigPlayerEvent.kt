package com.jallevo.event

/**
 * Carries one immutable flag that is true when constructed without an argument.
 */
class ShowBigPlayerEvent(val show: Boolean = true) {
}
