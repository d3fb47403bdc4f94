/*
 * Gives views a debounced click listener and gives the app one toast channel. clickDelay keeps
 * file-level state shared by every view: the hash of the last view whose action ran, and when it
 * ran. The toast functions for contexts and fragments all lead to showToastSafely. It posts to
 * TaskDispatcher, cancels the toast it held and shows a new one, so at most one toast from here is
 * on screen.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import dispatch.TaskDispatcher

// 用于快速连续点击防护的变量
private var lastClickTime: Long = 0
/**
 * This state is shared by every clickDelay view, and only the last clicked view is remembered.
 */
private var lastClickHash: Int = 0
/**
 * clickDelay reads this when a click happens, not when the listener is set.
 */
private var clickIntervalMs: Long = 1000 // 防快速点击间隔（毫秒）

/**
 * 视图修饰过的点击监听器，防止用户快速连续点击造成的问题
 *
 * 功能说明：
 * - 防止用户在短时间内多次点击同一控件造成的重复操作
 * - 不同控件的点击事件互不影响
 * - 通过全局时间控制，确保相邻的同一控件点击间隔超过设定值
 *
 * 实现原理：
 * - 使用控件的hashCode作为唯一标识符区分不同控件
 * - 记录上次点击时间和控件标识，判断当前点击是否有效
 * - 超过最小间隔时间才执行回调函数
 *
 * @receiver 需要设置点击监听的控件
 * @param clickAction 点击事件触发时执行的回调函数
 */
fun View.clickDelay(clickAction: () -> Unit) {
    // Only repeats on the same view inside clickIntervalMs are dropped. A click on another view
    // resets the check, so clicks on A, then B, then A all run.
    setOnClickListener {
        // 检查是否是新控件或已经过了最小点击间隔
        if (this@clickDelay.hashCode() != lastClickHash) {
            // 不同控件首次点击，直接执行
            lastClickTime = System.currentTimeMillis()
            // Only the hash is kept, so no reference to the view outlives it here.
            lastClickHash = this@clickDelay.hashCode()
            clickAction()
        } else if ((System.currentTimeMillis() - lastClickTime) > clickIntervalMs) {
            // 同一控件超过最小间隔时间再次点击，执行操作
            lastClickTime = System.currentTimeMillis()
            // The time is set only when an action runs, and the test is strict. Clicks at 0, 600
            // and 1000 ms run only the first, while one at 1001 ms runs.
            clickAction()
        }
        // 如果不满足条件（同一控件且在最小间隔时间内），此次点击被忽略
    }
}

/**
 * clickDelay under the name the screens call it by.
 */
fun View.setDebouncedClickListener(block: () -> Unit) = clickDelay(block)

/**
 * On the JVM the extension above and this function have the same signature, so JvmName gives Java
 * callers this one under a distinct name.
 */
@JvmName("setDebouncedClickListenerOn")
fun setDebouncedClickListener(view: View, block: () -> Unit) = view.clickDelay(block)

/**
 * 当前显示的Toast，确保同时只有一个Toast显示
 */
private var currentToast: CustomToast? = null

/**
 * 安全显示Toast的方法
 *
 * @param context 上下文对象
 * @param message 文本消息
 * @param duration Toast显示时长
 */
fun showToastSafely(context: Context?, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    // 防止无效输入
    if (context == null || message.isNullOrEmpty()) {
        // A null context or empty text posts nothing and leaves any toast already shown on screen.
        return
    }

    // 交由TaskDispatcher执行
    TaskDispatcher.post {
        // The try stops a failing cancel, create or show from escaping the posted task.
        try {
            // 取消之前的Toast（如果存在）
            currentToast?.cancel()
            // This is cleared first so that a throwing create leaves no cancelled toast held.
            currentToast = null
            // 显示新的Toast
            currentToast = CustomToast.create(
                context.applicationContext,
                message,
                duration
            )
            currentToast?.show()
        } catch (e: Exception) {
            // 捕获可能的异常，避免崩溃
            e.printStackTrace()
        }
    }
}

/**
 * 活动/服务上下文的资源ID版Toast显示方法
 *
 * 功能说明：
 * - 简化资源ID版Toast的调用方式
 * - 支持指定显示时长
 * - 自动处理取消前一个Toast的逻辑
 *
 * @param context 活动或服务的上下文
 * @param resId Toast显示内容的字符串资源ID
 * @param duration Toast显示时长
 */
fun showToastRes(context: Context?, @StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    // A null context skips getString and passes null on, which showToastSafely drops.
    showToast(context, context?.getString(resId), duration)
}

/**
 * 活动/服务上下文的文本版Toast显示方法
 *
 * 功能说明：
 * - 简化文本版Toast的调用方式
 * - 支持指定显示时长
 * - 自动处理取消前一个Toast的逻辑
 *
 * @param context 活动或服务的上下文
 * @param message Toast显示的文本内容
 * @param duration Toast显示时长
 */
fun showToast(context: Context?, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    // Forwards unchanged, so these toasts share the single currentToast too.
    showToastSafely(context, message, duration)
}

/**
 * Fragment的资源ID版Toast显示方法
 *
 * 功能说明：
 * - 简化资源ID版Toast的调用方式
 * - 支持指定显示时长
 * - 自动处理Fragment上下文的安全获取
 * - 自动处理取消前一个Toast的逻辑
 *
 * @receiver Fragment实例，可为空
 * @param resId Toast显示内容的字符串资源ID
 * @param duration Toast显示时长
 */
fun Fragment?.showToastRes(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    // A non-null Fragment must be attached, because getString needs its context before the null
    // check is reached.
    showFragmentToast(this, this?.getString(resId), duration)
}

/**
 * Fragment的文本版Toast显示方法
 *
 * 功能说明：
 * - 简化文本版Toast的调用方式
 * - 支持指定显示时长
 * - 自动处理Fragment上下文的安全获取
 * - 自动处理取消前一个Toast的逻辑
 *
 * @param fragment Fragment实例
 * @param message Toast显示的文本内容
 * @param duration Toast显示时长
 */
fun showFragmentToast(fragment: Fragment?, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    // A detached fragment has a null context, so nothing is shown.
    showToastSafely(fragment?.context, message, duration)
}

/**
 * These extensions use the default LENGTH_SHORT; a long toast needs the functions that take a
 * duration.
 */
fun Context.showToast(message: CharSequence?) = showToast(this, message)

fun Context.showToastRes(@StringRes resId: Int) = showToastRes(this, resId)

fun Context.showToastSafely(message: CharSequence?) = showToastSafely(this, message)

fun Context.toast(message: CharSequence) = showToast(this, message)

fun Context.toast(@StringRes resId: Int) = showToastRes(this, resId)

fun Fragment.showFragmentToast(message: CharSequence?) = showFragmentToast(this, message)

fun Fragment.showFragmentToastRes(@StringRes resId: Int) = showToastRes(resId)
