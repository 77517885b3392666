/*
 * Property delegates backed by SharedPreferences. Each read goes straight to the preferences under
 * the given name. Each write opens an editor, puts the value and applies it.
 */
package com.dalnebex.architecture.core.util.prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

private class PrefDelegate<T>(
    private val read: () -> T,
    private val write: SharedPreferences.Editor.(T) -> Unit,
    private val prefs: SharedPreferences
) : ReadWriteProperty<Any, T> {
    override fun getValue(thisRef: Any, property: KProperty<*>) = read()
    /**
     * apply() writes to disk in the background, but SharedPreferences updates its in-memory copy
     * first, so a read right after sees the new value.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = prefs.edit().apply { write(value) }.apply()
}

fun SharedPreferences.string(name: String, defaultValue: String): ReadWriteProperty<Any, String> =
    PrefDelegate({ getString(name, defaultValue) ?: defaultValue }, { putString(name, it) }, this)

fun SharedPreferences.int(name: String, defaultValue: Int): ReadWriteProperty<Any, Int> =
    PrefDelegate({ getInt(name, defaultValue) }, { putInt(name, it) }, this)

fun SharedPreferences.float(name: String, defaultValue: Float): ReadWriteProperty<Any, Float> =
    PrefDelegate({ getFloat(name, defaultValue) }, { putFloat(name, it) }, this)

fun SharedPreferences.boolean(name: String, defaultValue: Boolean): ReadWriteProperty<Any, Boolean> =
    PrefDelegate({ getBoolean(name, defaultValue) }, { putBoolean(name, it) }, this)
