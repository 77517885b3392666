package com.dalnebex.architecture.core.notchtools.core

/**
 * marginTop: the height in px that content keeps clear of at the top (status bar or notch).
 */
class NotchProperty(var marginTop: Int = 0)
