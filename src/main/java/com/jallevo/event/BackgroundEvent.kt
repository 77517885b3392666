package com.jallevo.event

/**
 * Holds a mutable flag, false unless given, that receivers can read or change later.
 */
class BackgroundEvent (var isRunInBackground: Boolean = false)
