package com.dalnebex.architecture.core.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Null values are skipped, so a block never sees a cleared LiveData.
 */
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, block: (T) -> Unit) =
    observe(this, liveData, block)

@JvmName("observeWithOwner")
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, block: (T) -> Unit) =
    liveData.observe(owner, Observer { it?.let(block) })
