/*
 * Reads trimmed text as a float; null or unparsable text gives defaultValue.
 */
package com.jallevo.utils

object ConvertUtil {
    fun convertToFloat(value: String?, defaultValue: Float): Float = value?.trim()?.toFloatOrNull() ?: defaultValue
}
