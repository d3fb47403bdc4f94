/*
 * Keeps one timestamp on the elapsed-realtime clock, shared by every caller.
 */
package app.ui

import android.os.SystemClock

/**
 * One app-wide gate against double taps: a tap passes when more than INTERVAL_MS have gone by
 * since the last tap that passed, and a tap that passes starts the wait again.
 */
object IntervalGate {
    private const val INTERVAL_MS = 1000L
    private var lastPassed = 0L

    fun isIntervalElapsed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Zero means no tap has passed yet. With a pass at 5000 ms, a tap at 6000 is refused and
        // one at 6001 passes; refused taps do not restart the wait.
        if (lastPassed != 0L && now - lastPassed <= INTERVAL_MS) {
            return false
        }
        lastPassed = now
        return true
    }
}
