/*
 * Keeps one Handler on the main looper for main-thread work, and a cached thread pool for
 * background work. The pool is made on the first execute; it reuses idle threads and adds new ones
 * when all are busy.
 */
package dispatch

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs work on the main thread (now, next, or after a delay) or on a background thread.
 */
object TaskDispatcher {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val background: ExecutorService by lazy { Executors.newCachedThreadPool() }

    /**
     * Runs block at once when called on the main thread, otherwise posts it there.
     */
    fun runOnMainThread(block: () -> Unit) {
        // Running inline means block finishes before runOnMainThread returns, whereas post runs it
        // after the current message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    /**
     * Always queues block on the main thread, even when called from it.
     */
    fun post(block: () -> Unit) {
        mainHandler.post(block)
    }

    fun postDelayed(delayMs: Long, block: () -> Unit) {
        mainHandler.postDelayed(block, delayMs)
    }

    fun execute(block: () -> Unit) {
        background.execute(block)
    }
}
