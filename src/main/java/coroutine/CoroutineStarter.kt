package coroutine

import aa.b_2
import na.s0_2
import z9.d_2

 /**
 * 创建并开始运行启动一个新的协程，它是可取消的，并且将一个Continuation关联到该协程上，该协程需要在协程完成时获得其结果。
 * ①、带有外部接收器的可取消协程，可获得从协程 block 返回的结果
 */
 object CoroutineStarter {
     fun <R, T> ((R, d_2<T>) -> Any?).startCoroutineCancellable(
         receiver: R, completion: d_2<T>
     ) {
         try {
             s0_2.d(b_2.b(b_2.a(this, receiver, completion)), Unit)
         } catch (e: Throwable) {
             completion.resumeWith(Result.failure(e))
         }
     }
}
