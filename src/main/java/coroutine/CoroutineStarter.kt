/*
 * Starts a receiver-taking suspend block as a new coroutine through the dispatcher of the
 * completion's context, so it runs asynchronously and honours cancellation.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * 创建并开始运行启动一个新的协程，它是可取消的，并且将一个Continuation关联到该协程上，该协程需要在协程完成时获得其结果。
 * 带有外部接收器的可取消协程，可获得从协程 block 返回的结果
 */
@OptIn(InternalCoroutinesApi::class)
object CoroutineStarter {
    @Suppress("UNCHECKED_CAST")
    fun <R, T> ((R, Continuation<T>) -> Any?).startCoroutineCancellable(
        receiver: R, completion: Continuation<T>
    ) {
        // Failures while creating or dispatching the coroutine are not thrown to the caller; they
        // are delivered to completion as a failed Result.
        try {
            (this as suspend R.() -> T).createCoroutineUnintercepted(receiver, completion).intercepted()
                .resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            completion.resumeWith(Result.failure(e))
        }
    }
}
