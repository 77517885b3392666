package com.jallevo.ui.course

import androidx.lifecycle.ViewModel

/**
 * Log tag is spelled exactly as it stands, so log filters must match it.
 */
private const val TAG = "MainActivitytVM"

/**
 * The activity-level media view model the course screen asks for; it holds no state of its own.
 */
class MainActivityViewModel : ViewModel()
