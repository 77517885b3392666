package com.jallevo.event

/**
 * Carries one immutable integer index set at construction; no range is checked.
 */
class MainTabChangeEvent (val index:Int) {
}
