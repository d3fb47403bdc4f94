package app.ui

import android.util.Log

object Logger {
    private const val TAG = "Passenger"

    fun logMessage(msg: String) {
        Log.i(TAG, msg)
    }
}
