/*
 * Blocks a Robolectric test until a LiveData value passes done, idling the main looper between
 * checks.
 */
package app

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/**
 * Observes the LiveData and runs the main looper until a value passes done (5 s at most).
 */
fun <T> LiveData<T>.await(done: (T) -> Boolean = { true }): T {
    var last: T? = null
    observeForever { last = it }
    val deadline = System.currentTimeMillis() + 5000
    while (last?.let(done) != true && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // After the deadline this returns the latest value even if done rejected it, and with no value
    // at all the !! throws.
    return last!!
}
