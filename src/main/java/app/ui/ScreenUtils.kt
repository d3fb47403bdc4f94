/*
 * Reads the display metrics of the given context's resources; the height in dp is pixels over
 * density, e.g. 2400 / 3.0 = 800.
 */
package app.ui

import android.content.Context

object ScreenUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getScreenHeightDp(context: Context): Float =
        getScreenHeight(context) / context.resources.displayMetrics.density
}
