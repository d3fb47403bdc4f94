/*
 * BigDecimal.valueOf works from the double's decimal text, so rounding sees 2.345 rather than its
 * binary value.
 */
package app.ui

import java.math.BigDecimal
import java.math.RoundingMode

object NumberUtils {
    /**
     * Rounds half up to two decimals: 2.345 gives 2.35.
     */
    fun round(v: Double): Double = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toDouble()
}
