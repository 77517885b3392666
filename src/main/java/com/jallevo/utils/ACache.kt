package com.jallevo.utils

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * A key/value cache kept in files under the app's cache directory, one file a key.
 */
class ACache private constructor(private val dir: File) {

    companion object {
        private val caches = mutableMapOf<String, ACache>()

        fun get(context: Context?): ACache {
            val dir = File(context!!.cacheDir, "ACache")
            return synchronized(caches) { caches.getOrPut(dir.path) { ACache(dir) } }
        }
    }

    /** The folder is made again on each use: clearing the cache deletes it. */
    private fun file(key: String) = File(dir.apply { mkdirs() }, key.hashCode().toString())

    fun put(key: String, value: String) = file(key).writeText(value)

    fun put(key: String, value: Serializable) =
        ObjectOutputStream(file(key).outputStream()).use { it.writeObject(value) }

    fun getAsString(key: String): String? = file(key).takeIf { it.exists() }?.readText()

    fun getAsObject(key: String): Any? = try {
        file(key).takeIf { it.exists() }?.let { f -> ObjectInputStream(f.inputStream()).use { it.readObject() } }
    } catch (e: Exception) {
        null
    }
}
