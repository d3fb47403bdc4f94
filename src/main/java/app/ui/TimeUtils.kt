/*
 * Formats and parses times with a new SimpleDateFormat on each call, in the default locale and
 * time zone, so no formatter is shared across threads.
 */
package app.ui

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    private const val DATE_TIME = "yyyy-MM-dd HH:mm"

    fun formatMillis(millis: Long = System.currentTimeMillis(), format: String = "yyyy-MM-dd"): String =
        SimpleDateFormat(format, Locale.getDefault()).format(Date(millis))

    /**
     * Today's date, in the form formatMillis gives by default.
     */
    fun formatDate(): String = formatMillis()

    /**
     * Seconds become milliseconds by a Long multiplication before formatting.
     */
    fun formatEpochSeconds(seconds: Long, pattern: String = "HH:mm"): String =
        formatMillis(seconds * 1000, pattern)

    fun getCurrentSeconds(): Long = System.currentTimeMillis() / 1000

    fun getCurrentDateTime(): String? = formatMillis(format = DATE_TIME)

    /**
     * Whole hours from a "yyyy-MM-dd HH:mm" time until now. A time that does not parse counts as
     * long ago (Long.MAX_VALUE hours).
     */
    fun hoursSince(dateTime: String): Long {
        // parse with a ParsePosition returns null instead of throwing on bad text, and the elvis
        // turns that into Long.MAX_VALUE.
        val date = SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(dateTime, ParsePosition(0))
            ?: return Long.MAX_VALUE
        // Division truncates toward zero: 89 minutes ago gives 1, and 30 minutes ahead gives 0.
        return (System.currentTimeMillis() - date.time) / 3_600_000L
    }

    /**
     * A running wait as "mm:ss", or "h:mm:ss" from one hour on.
     */
    fun formatDuration(seconds: Int): String {
        // 3725 seconds gives 1:02:05, and 125 gives 02:05.
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }
}
