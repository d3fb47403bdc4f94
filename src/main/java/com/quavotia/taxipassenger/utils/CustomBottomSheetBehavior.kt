/*
 * A bottom-sheet behavior that handles drags only when the touch falls on the sheet itself. Both
 * touch callbacks check whether the point is inside first, and only then hand the event to the
 * standard BottomSheetBehavior. The (Context, AttributeSet) constructor is the form
 * CoordinatorLayout uses to inflate a behavior from layout XML.
 */
package com.quavotia.taxipassenger.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class CustomBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet) :
    BottomSheetBehavior<V>(context, attrs) {

    // 判断触摸点是否在指定视图内部
    private fun isTouchInside(x: Float, y: Float, view: View): Boolean {
        val location = IntArray(2)
        // getLocationOnScreen and MotionEvent.rawX/rawY are both screen coordinates, so they can
        // be compared directly. The edges count as inside.
        view.getLocationOnScreen(location)
        val viewX = location[0]
        val viewY = location[1]

        // Example: a sheet at screen (0, 1200) that is 1080×800 accepts rawY from 1200 through
        // 2000. A touch at rawY 1100 is outside.
        return x >= viewX && x <= viewX + view.width &&
                y >= viewY && y <= viewY + view.height
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // 只有当触摸点在BottomSheet内部时，才处理滑动
        return isTouchInside(event.rawX, event.rawY, child) && super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // 只有当触摸点在BottomSheet内部时，才处理滑动
        return isTouchInside(event.rawX, event.rawY, child) && super.onTouchEvent(parent, child, event)
    }
}
