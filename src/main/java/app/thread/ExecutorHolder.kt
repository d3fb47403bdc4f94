/*
 * Holds one process-wide executor, created when the object first loads and shared by every caller.
 */
package app.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorHolder {
    /**
     * Runs the queued HTTP calls; threads are made as needed and dropped when idle.
     */
    val queueExecutor: ExecutorService = Executors.newCachedThreadPool()
}
