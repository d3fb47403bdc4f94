/*
 * Wraps one mutable Calendar, created at the current moment, behind year, month and day
 * properties.
 */
package app.ui

import java.util.Calendar

/**
 * A day on the calendar, starting today; month is 0-based as in Calendar.
 */
class CalendarWrapper {
    private val calendar = Calendar.getInstance()

    var year: Int
        get() = calendar[Calendar.YEAR]
        set(value) = calendar.set(Calendar.YEAR, value)

    var month: Int
        get() = calendar[Calendar.MONTH]
        set(value) = calendar.set(Calendar.MONTH, value)

    var dayOfMonth: Int
        get() = calendar[Calendar.DAY_OF_MONTH]
        set(value) = calendar.set(Calendar.DAY_OF_MONTH, value)

    /**
     * The time of day stays as it was at creation, so this is the chosen date at that clock time,
     * truncated to whole seconds. Calendar is lenient, so dayOfMonth 32 in January reads back as
     * February 1.
     */
    val timestampSeconds: Long
        get() = calendar.timeInMillis / 1000
}
