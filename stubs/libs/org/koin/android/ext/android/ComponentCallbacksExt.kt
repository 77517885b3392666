// Stand-in for Koin 1.x's Android injection (not served). No module is ever started in this app,
// so a read of the injected value fails as Koin's does without startKoin.
package org.koin.android.ext.android

import android.content.ComponentCallbacks

inline fun <reified T : Any> ComponentCallbacks.inject(name: String = ""): Lazy<T> =
    lazy { error("Koin has not been started: no ${T::class.simpleName} named '$name'") }
