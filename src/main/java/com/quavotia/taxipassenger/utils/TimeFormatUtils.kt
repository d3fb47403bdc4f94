/*
 * Parses server time text into a Date by trying the known patterns, then prints it with the
 * caller's pattern. Millisecond times and Date values go through the same getTime printing step.
 * Text that fails to parse passes through formatTime unchanged, so a caller always has something
 * to show.
 */
package com.quavotia.taxipassenger.utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Formats the booking times the server sends as text ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
 * "HH:mm:ss", "HH:mm" or "yyyy-MM-dd") and local dates.
 */
object TimeFormatUtils {
    private val INPUT_PATTERNS = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm:ss", "HH:mm", "yyyy-MM-dd")
    private val WEEK_DAYS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * A pattern wins only if it parses strictly and consumes the whole string. "08:30" fails
     * "HH:mm:ss" for lack of seconds, and "08:30:15" read by "HH:mm" stops at index 5, so each
     * text matches only its exact form.
     */
    private fun parse(time: String): Date? {
        for (pattern in INPUT_PATTERNS) {
            val position = ParsePosition(0)
            // A new format is made for each attempt, so no SimpleDateFormat object is shared
            // between calls.
            val format = SimpleDateFormat(pattern, Locale.getDefault())
            format.isLenient = false
            val date = format.parse(time, position)
            if (date != null && position.index == time.length) return date
        }
        return null
    }

    /**
     * Re-formats a server time with pattern. Null gives ""; text in none of the known forms is
     * returned as it is.
     */
    fun formatTime(time: String?, pattern: String): String {
        if (time == null) return ""
        val date = parse(time) ?: return time
        return getTime(date, pattern)
    }

    fun formatDate(time: String?): String = formatTime(time, "yyyy-MM-dd")

    fun formatClock(time: String?): String = formatTime(time, "HH:mm")

    fun getTime(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    fun formatMillis(millis: Long, pattern: String): String = getTime(Date(millis), pattern)

    /**
     * The weekday of a "yyyy-MM-dd" date, as "周一" to "周日"; "" when the date does not parse.
     */
    fun getWeekOfDate(date: String): String {
        val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date, ParsePosition(0)) ?: return ""
        val calendar = Calendar.getInstance()
        calendar.time = parsed
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Monday gives 2, index 1 and
        // "周一".
        return WEEK_DAYS[calendar[Calendar.DAY_OF_WEEK] - 1]
    }
}
