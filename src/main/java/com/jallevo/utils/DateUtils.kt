package com.jallevo.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    private const val SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss"

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss", or [format] when given). A missing or unreadable time
     * gives the epoch, a date long past.
     */
    fun parseServerTime(time: String?, format: String?): Date {
        if (time.isNullOrBlank()) return Date(0)
        return try {
            SimpleDateFormat(format ?: SERVER_FORMAT, Locale.CHINA).parse(time.replace('T', ' ')) ?: Date(0)
        } catch (e: ParseException) {
            Date(0)
        }
    }

    fun dataDate(time: String): Date = parseServerTime(time, null)

    /** Epoch milliseconds, as text, shown as "yyyy-MM-dd HH:mm". */
    fun formatMillis(millis: String): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(millis.toLong()))
}
