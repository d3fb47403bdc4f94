/*
 * Starts suspend blocks on the calling thread with no dispatch, running them until their first
 * suspension point. startCoroutineUndispatched reports the outcome through a completion
 * continuation; startUndispatchedOrReturn instead hands back the value directly when the block
 * finishes without suspending, or COROUTINE_SUSPENDED when the caller must wait.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * 创建，并运行新的协程，在当前线程立即调用 same thread 。
 * Undispatched means that it starts in the current thread, but running until the first suspension point.
 * @param R type of the receiver.
 * @param T type of the value produced by the coroutine.
 */
object UndispatchedStarter {
    @Suppress("UNCHECKED_CAST")
    fun <R, T> ((R, Continuation<T>) -> Any?).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
        // Lets debug probes record the new coroutine; the wrapped completion is used for every
        // later resume.
        val actualCompletion = probeCoroutineCreated(completion)
        val result = try {
            val context = completion.context
            // Installs the context's thread-local elements only for the synchronous part of the
            // run; the finally block restores them even when the block throws.
            val oldValue = updateThreadContext(context, null)
            try {
                this.invoke(receiver, actualCompletion)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            actualCompletion.resumeWith(Result.failure(e))
            // Returning here stops the code below from also resuming completion with a success.
            return
        }
        /*
         * The coroutine had not suspended (it completed)
         */
        if (result !== COROUTINE_SUSPENDED) {
            // A non-suspended result is already the final value, so completion is resumed at once;
            // when suspended, the block resumes completion itself later.
            actualCompletion.resumeWith(Result.success(result as T))
        }
    }

    /**
     * 在当前协程上立即（不经调度）执行 [block]，返回其结果；
     * 若挂起或尚未完成则返回 COROUTINE_SUSPENDED
     */
    fun <T, R> AbstractCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: (R, Continuation<T>) -> Any?): Any? {
        // Links this coroutine to its parent job before the body runs, so cancellation from the
        // parent applies during the undispatched run.
        initParentJob()
        val result = try {
            block(receiver, this)
        } catch (e: Throwable) {
            // Wrapping the exception makes it follow the same completion path as a normal result.
            CompletedExceptionally(e)
        }
        return when {
            result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
            makeCompletingOnce(result, 4) -> {
                val state = state
                // A failed final state is rethrown to the caller with its stack trace recovered.
                if (state is CompletedExceptionally) throw recoverStackTrace(state.cause, this)
                state.unboxState()
            }
            else -> COROUTINE_SUSPENDED
        }
    }
}
