package com.jallevo.ui.course

/**
 * Log tag is spelled exactly as it stands, so log filters must match it.
 */
private const val TAG = "MainActivitytVM"
