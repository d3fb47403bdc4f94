package app.ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    fun formatMillis(millis: Long = System.currentTimeMillis(), format: String = "yyyy-MM-dd"): String =
        SimpleDateFormat(format, Locale.getDefault()).format(Date(millis))

    fun formatEpochSeconds(seconds: Long, pattern: String = "HH:mm"): String =
        formatMillis(seconds * 1000, pattern)
}
