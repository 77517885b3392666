package com.jallevo.event

/**
 * Carries one immutable show flag that every caller must pass explicitly.
 */
class ShowViewsEvent(val show: Boolean) {
}
