/*
 * Wraps ViewPager so user drags change pages only while canSwipe is true; otherwise touches are
 * neither intercepted nor consumed.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    var canSwipe: Boolean = false // 默认不可滑动

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // With canSwipe false, super is never called, so ViewPager tracks no drag.
        return canSwipe && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return canSwipe && super.onTouchEvent(event)
    }
}
