package com.dalnebex.architecture.core.logger

import android.content.Context
import timber.log.Timber

/**
 * Plants a debug tree only when debugging, so release builds log nothing.
 */
fun initLogger(context: Context, isDebug: Boolean) {
    if (isDebug && Timber.treeCount() == 0) {
        Timber.plant(Timber.DebugTree())
    }
}
