/*
 * Wraps map content in a FrameLayout that stops intercepting and consuming touches while a linked
 * BottomSheetBehavior is dragging, so the sheet keeps the gesture. Until setBottomSheetBehavior is
 * called, it behaves as a plain FrameLayout.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

//自定义MapContainer 用来处理与BottomSheet的触摸冲突
class CustomMapContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Stays null until setBottomSheetBehavior runs; while it is null, both overrides defer to
     * FrameLayout.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_DRAGGING) {
            //当BottomSheet正在拖动时，不拦截事件
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_DRAGGING) {
            //当BottomSheet正在拖动时，自己不消费事件
            false
        } else super.onTouchEvent(ev)
    }

    fun setBottomSheetBehavior(behavior: BottomSheetBehavior<*>) {
        bottomSheetBehavior = behavior
    }
}
