/*
 * Draws lines between RecyclerView rows. getItemOffsets reserves size pixels under every row
 * except the last, and onDraw paints a rectangle into exactly that gap. Both use the same position
 * test, so each line lands in the space reserved for it. All settings come through Builder and are
 * read once, at construction.
 */
package com.quavotia.taxipassenger.widget.itemdecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of size px under every row but the last, inset by the left and right margins.
 */
class HorizontalDividerItemDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = builder.color }
    private val size = builder.size
    private val leftMargin = builder.leftMargin
    private val rightMargin = builder.rightMargin

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With three items, positions 0 and 1 get size at the bottom and position 2 gets none.
        outRect.set(0, 0, 0, if (position < state.itemCount - 1) size else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
            val top = child.bottom.toFloat()
            // The line runs from the left padding plus leftMargin to the width minus the right
            // padding and rightMargin. A width of 1080, no padding and margins of 48 give a line
            // from 48 to 1032.
            c.drawRect((parent.paddingLeft + leftMargin).toFloat(), top,
                (parent.width - parent.paddingRight - rightMargin).toFloat(), top + size, paint)
        }
    }

    class Builder(context: Context) {
        @ColorInt
        internal var color: Int = 0
        internal var size: Int = 1
        internal var leftMargin: Int = 0
        internal var rightMargin: Int = 0

        fun color(@ColorInt color: Int) = apply { this.color = color }

        fun margin(leftMargin: Int, rightMargin: Int) = apply {
            this.leftMargin = leftMargin
            this.rightMargin = rightMargin
        }

        fun size(size: Int) = apply { this.size = size }

        fun build() = HorizontalDividerItemDecoration(this)
    }
}
