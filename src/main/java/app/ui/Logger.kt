/*
 * Writes info-level logcat lines under the fixed tag or a caller's; logValue prints a null value
 * as "null".
 */
package app.ui

import android.util.Log

object Logger {
    private const val TAG = "Passenger"

    fun logMessage(msg: String) {
        Log.i(TAG, msg)
    }

    fun logValue(tag: String, value: Any?) {
        Log.i(tag, value.toString())
    }

    @JvmStatic
    fun logInfoWithTag(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
