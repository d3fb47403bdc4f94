/*
 * Formats a timestamp relative to the current date by comparing calendar year and day of year,
 * then picking one of four patterns.
 */
package app.time

import android.content.Context
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.utils.TimeFormatUtils
import java.util.Calendar

/**
 * The time of a conversation's latest message: "HH:mm" today, "yesterday HH:mm" the day before,
 * "MM-dd" earlier this year, else "yyyy-MM-dd".
 */
class TimeFormat(private val context: Context, private val timeMillis: Long) {

    fun format(): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance()
        then.timeInMillis = timeMillis
        val sameYear = now[Calendar.YEAR] == then[Calendar.YEAR]
        // Days are counted by day of year, not by elapsed hours, so 23:59 yesterday seen at 00:01
        // today gives 1. A future time in the same year gives a negative count and falls through
        // to MM-dd.
        val days = now[Calendar.DAY_OF_YEAR] - then[Calendar.DAY_OF_YEAR]
        return when {
            sameYear && days == 0 -> TimeFormatUtils.formatMillis(timeMillis, "HH:mm")
            sameYear && days == 1 -> context.getString(R.string.yesterday) + " " + TimeFormatUtils.formatMillis(timeMillis, "HH:mm")
            sameYear -> TimeFormatUtils.formatMillis(timeMillis, "MM-dd")
            else -> TimeFormatUtils.formatMillis(timeMillis, "yyyy-MM-dd")
        }
    }
}
