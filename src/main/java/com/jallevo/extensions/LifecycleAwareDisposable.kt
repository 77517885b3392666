/*
 * Observer that disposes the wrapped subscription on ON_DESTROY; it has no effect until it is
 * added to a lifecycle.
 */
package com.jallevo.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable

/**
 * Disposes the subscription when its lifecycle is destroyed.
 */
class LifecycleAwareDisposable(private val disposable: Disposable) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dispose() = disposable.dispose()
}
