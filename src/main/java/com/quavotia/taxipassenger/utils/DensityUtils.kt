/*
 * Converts dp to pixels using the screen density; dp also rounds, so 10 dp at density 2.75 is 27.5
 * + 0.5, which truncates to 28.
 */
package com.quavotia.taxipassenger.utils

import android.content.Context

object DensityUtils {
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    /**
     * dp in whole pixels, rounded to the nearest.
     */
    fun dp(context: Context, dp: Float): Int = (dpToPx(context, dp) + 0.5f).toInt()
}
