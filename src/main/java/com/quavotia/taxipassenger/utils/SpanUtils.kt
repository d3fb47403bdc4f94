/*
 * Wraps one SpannableStringBuilder. append records where the newest piece begins, and every setter
 * after it lays a span from there to the current end, so setters must follow the append they
 * belong to. Several setters in a row stack on the same piece. create returns the builder itself,
 * so appending after create changes text that was already handed out.
 */
package com.quavotia.taxipassenger.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt

/**
 * Builds styled text piece by piece: each setter styles the text appended just before it.
 */
class SpanUtils {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    private fun span(what: Any): SpanUtils {
        // EXCLUSIVE_EXCLUSIVE keeps the style from spreading onto text appended later.
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setForegroundColor(@ColorInt color: Int): SpanUtils = span(ForegroundColorSpan(color))

    fun setFontSize(px: Int): SpanUtils = span(AbsoluteSizeSpan(px))

    fun setClickSpan(span: ClickableSpan): SpanUtils = span(span)

    /**
     * Makes the last piece a link in color, underlined or not; the TextView needs a
     * LinkMovementMethod for the tap to arrive.
     */
    fun setColorClickSpan(@ColorInt color: Int, underline: Boolean, listener: View.OnClickListener): SpanUtils =
        span(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener.onClick(widget)
            }

            // Replaces the color and underline the TextView would otherwise give a link.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = underline
            }
        })

    fun create(): SpannableStringBuilder = builder
}
