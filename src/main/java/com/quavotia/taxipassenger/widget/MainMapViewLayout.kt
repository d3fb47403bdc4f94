package com.quavotia.taxipassenger.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavotia.taxipassenger.R

class MainMapViewLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
     lateinit var dragScrollLayout: BottomDragScrollLayout
    override fun onFinishInflate() {
        super.onFinishInflate()
        dragScrollLayout = findViewById(R.id.dragScrollLayout)
    }

    /**
     * Lays the children out once as the constraints say, then places dragScrollLayout so that only
     * showOutViewHeight of it shows at the bottom. For example, a parent height of 1000 and a
     * showOut of 300 give a top of 700. When heightIsExceedParent is true, the parent's height is
     * used as its height.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child == dragScrollLayout) {
                val overlayTop = measuredHeight - dragScrollLayout.showOutViewHeight
                val overlayBottom = (if (dragScrollLayout.heightIsExceedParent) measuredHeight else dragScrollLayout.measuredHeight) + overlayTop
                dragScrollLayout.layout(left, overlayTop, right, overlayBottom)
                dragScrollLayout.adjustTranslation(overlayTop)
            }
        }
    }
}
