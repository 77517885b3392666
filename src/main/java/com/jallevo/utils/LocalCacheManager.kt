/*
 * Sums and empties the internal cache folder and, when external storage is mounted, the external
 * one too; getTotalCacheSize walks both trees and gives the byte total as text with a unit.
 */
package com.jallevo.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/** The app's cache folders (internal and external): their size and clearing them. */
object LocalCacheManager {

    fun getTotalCacheSize(context: Context?): String {
        var size = folderSize(context!!.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += folderSize(context.externalCacheDir)
        }
        return formatSize(size)
    }

    fun clearAllCache(context: Context?) {
        deleteContents(context!!.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteContents(context.externalCacheDir)
        }
    }

    private fun deleteContents(dir: File?) {
        // Only the contents go; the cache folders themselves stay in place.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun folderSize(file: File?): Long = when {
        file == null || !file.exists() -> 0
        // A folder whose listing fails counts as zero bytes.
        file.isDirectory -> file.listFiles()?.sumOf { folderSize(it) } ?: 0
        else -> file.length()
    }

    private fun formatSize(bytes: Long): String {
        val units = listOf("KB", "MB", "GB", "TB")
        if (bytes < 1024) return "0K"
        // Sizes start in KB and climb one unit for each factor of 1024, stopping at TB; for
        // example, 1,572,864 bytes is 1536 KB, then 1.5, shown as 1.50MB.
        var value = BigDecimal(bytes).divide(BigDecimal(1024))
        var unit = 0
        while (value >= BigDecimal(1024) && unit < units.size - 1) {
            value = value.divide(BigDecimal(1024))
            unit++
        }
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit]
    }
}
