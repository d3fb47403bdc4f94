/*
 * Number conversions for nullable values that return a caller-given default instead of throwing.
 */
package app.util

import util.StringUtils

fun Double?.unboxOrDefault(default: Double = 0.0): Double {
    return this ?: default
}

fun String?.parseDoubleOrDefault(default: Double = 0.0): Double {
    var result = default
    if (StringUtils.isNotEmpty(this)) {
        // This check lets the compiler smart-cast this to a non-null String.
        if (null == this) return result
        // A parse failure, such as "12a" throwing NumberFormatException, is swallowed and the
        // default is returned.
        try {
            result = this.toDouble()
        } catch (e: Exception) {
        }
    }
    return result
}

fun String?.parseFloatOrDefault(default: Float = 0.0f): Float {
    var result = default
    if (StringUtils.isNotEmpty(this)) {
        if (null == this) return result
        try {
            result = this.toFloat()
        } catch (e: Exception) {
        }
    }
    return result
}

fun String?.parseIntOrDefault(default: Int = 0): Int {
    var result = default
    if (StringUtils.isNotEmpty(this)) {
        if (null == this) return result
        try {
            result = this.toInt()
        } catch (e: Exception) {
        }
    }
    return result
}
