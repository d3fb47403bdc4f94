package coroutine

import aa.c_2
import ba.h_2
import na.s_2
import na.t1_2
import ra.r_2
import ra.x_2
import z9.d_2

/**
 * ①、创建，并运行新的协程，在当前线程立即调用 same thread 。
 * ②、Undispatched means that it starts in the current thread, but running until the first suspension point.
 * ③、 @param R type of the receiver.
 * ④、@param T type of the value produced by the coroutine.
 */
object UndispatchedStarter {
    @Suppress("UNCHECKED_CAST")
    fun <R, T> ((R, d_2<T>) -> Any?).startCoroutineUndispatched(receiver: R, completion: d_2<T>) {
        val d = h_2.a(completion)
        val result = try {
            val context = completion.context
            val value = x_2.c(context, null)
            try {
                this.invoke(receiver, d)
            } finally {
                x_2.a(context, value)
            }
        } catch (e: Throwable) {
            d.resumeWith(Result.failure(e))
            return
        }
        /*
         * The coroutine had not suspended (it completed)
         */
        if (result !== c_2.c()) {
            d.resumeWith(Result.success(result as T))
        }
    }

    /**
     * 在当前协程上立即（不经调度）执行 [block]，返回其结果；
     * 若挂起或尚未完成则返回 COROUTINE_SUSPENDED
     */
    fun <T, R> na.a_2<T>.startUndispatchedOrReturn(receiver: R, block: (R, d_2<T>) -> Any?): Any? {
        j0()
        val result = try {
            block(receiver, this)
        } catch (e: Throwable) {
            s_2(e)
        }
        return when {
            result === c_2.c() -> c_2.c()
            L(result, 4) -> {
                val state = E()
                if (state is s_2) throw r_2.a(this, state.a)
                t1_2.e(state)
            }
            else -> c_2.c()
        }
    }
}
