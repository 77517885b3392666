/*
 * Binds one shared Gson with default settings for the whole container.
 */
package com.jallevo.di

import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

private const val SERIALIZABLE_MODULE_TAG = "serializableModule"

val serializableModule = Kodein.Module(SERIALIZABLE_MODULE_TAG) {
    bind<Gson>() with singleton { Gson() }
}
