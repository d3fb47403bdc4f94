/*
 * Colors a single substring of a text, through the shared instance.
 */
package com.quavotia.taxipassenger.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

class SpanStyleHelper {
    /**
     * text with the first occurrence of target in color; text unchanged when target is null,
     * empty or not found.
     */
    fun highlight(text: String, target: String?, @ColorInt color: Int): SpannableString {
        val spannable = SpannableString(text)
        if (target.isNullOrEmpty()) return spannable
        // indexOf finds only the first match. For "Total 12 km" with target "12" it returns 6, so
        // the span covers characters 6 to 8.
        val start = text.indexOf(target)
        if (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    companion object {
        val instance = SpanStyleHelper()
    }
}
