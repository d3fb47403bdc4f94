package app.extensions

import android.content.Context

/**
 * Context 上下文引用扩展函数，将dp值转换为px值
 *
 * 功能说明：
 * - 提供方便的dp到px转换方法
 * - 考虑屏幕密度进行转换
 *
 * @param dp 要转换的dp值
 * @return 转换后的px值
 */
fun Context.dpToPx(dp: Int): Int {
    // The result is truncated, so 3 dp at density 2.75 gives 8.25, which becomes 8.
    return (dp * resources.displayMetrics.density).toInt()
}

/**
 * Context 上下文引用扩展函数，将sp值转换为px值
 *
 * 功能说明：
 * - 提供方便的sp到px转换方法
 * - 考虑缩放密度进行转换
 *
 * @param sp 要转换的sp值
 * @return 转换后的px值
 */
fun Context.spToPx(sp: Int): Int {
    // scaledDensity includes the user's font size setting.
    return (sp * resources.displayMetrics.scaledDensity).toInt()
}
