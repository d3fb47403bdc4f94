/*
 * setSwipeEnabled stores the flag; turning it off also scrolls the content back to its origin, so
 * no scrolled-aside part stays in view.
 */
package com.quavotia.taxipassenger.jmessage.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A conversation row whose delete view can be revealed by swiping; the list turns swiping off.
 */
class SwipeLayoutConv @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var swipeEnabled = true

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
        if (!enabled) scrollTo(0, 0)
    }
}
