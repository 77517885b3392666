package com.dalnebex.architecture.core.util

/**
 * Keeps one instance for the argument it was made with; an argument that is not that same object
 * makes a new one.
 */
open class SingletonHolderSingleArg<out T, in A>(private val creator: (A) -> T) {

    @Volatile
    private var instance: T? = null
    private var arg: Any? = null

    fun getInstance(arg: A): T = synchronized(this) {
        instance?.takeIf { this.arg === arg } ?: creator(arg).also {
            instance = it
            this.arg = arg
        }
    }
}
