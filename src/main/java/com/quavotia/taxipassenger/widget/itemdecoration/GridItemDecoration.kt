/*
 * Spaces out the items of a grid RecyclerView and paints the gaps in one color. getItemOffsets
 * reserves horizontal insets, split by column, and a bottom gap for every row but the last. onDraw
 * then fills those gaps under the item views. Both steps take the column count from getSpanCount
 * and use isLastRow to drop the bottom gap. Both spacings start at the constructor's height, and
 * changing them takes effect on the next layout and draw.
 */
package com.quavotia.taxipassenger.widget.itemdecoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridItemDecoration(height: Int, @ColorInt color: Int) :
    RecyclerView.ItemDecoration() {
    /**
     * 垂直间隔大小，单位是px
     */
    var verticalSpacing = height
    /**
     * 水平间隔大小，单位是px
     */
    var horizontalSpacing = height

    /**
     * Anti-aliased fill paint in the constructor color, shared by every strip drawn.
     */
    var paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setColor(color)
    }.apply {
        style = Paint.Style.FILL
    }


    /**
     * Draws two strips for each visible child: one below it, verticalSpacing tall, and one to its
     * right, horizontalSpacing wide. The right strip reaches down into the bottom gap to fill the
     * corner. In the last row both strips stop at the child's bottom, so the lower one has zero
     * height. Here the row test uses the child's index among visible children and their count, not
     * adapter positions.
     */
    fun drawDividers(c: Canvas, parent: RecyclerView) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val totalCount = parent.childCount
            val spanCount: Int = getSpanCount(parent)
            val isLastRow = isLastRow(parent, i, spanCount, totalCount)
            val left: Int = child.left

            val right: Int = child.right
            var top: Int = child.bottom + lp.bottomMargin
            var bottom: Int = top + verticalSpacing
            if (isLastRow) {
                bottom = top
            }
            c.drawRect(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat(),
                paint
            )
            top = child.top
            bottom = child.bottom + verticalSpacing
            val stripLeft: Int = child.right + lp.rightMargin
            val stripRight: Int = stripLeft + horizontalSpacing
            if (isLastRow) {
                bottom = child.bottom
            }
            c.drawRect(
                stripLeft.toFloat(),
                top.toFloat(),
                stripRight.toFloat(),
                bottom.toFloat(),
                paint
            )
        }
    }

    /**
     * Column count from a GridLayoutManager or StaggeredGridLayoutManager; any other layout
     * manager gives -1.
     */
    fun getSpanCount(parent: RecyclerView): Int {
        // 列数
        var spanCount = -1
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager
                .spanCount
        }
        return spanCount
    }
    /**
     * 是否是最后一排
     *
     * @param parent 父布局RecyclerView
     * @param pos 当前布局的item
     * @param spanCount 网格列数
     * @param childCount 布局的item总数
     */
    fun isLastRow(
        parent: RecyclerView,
        pos: Int,
        spanCount: Int,
        childCount: Int
    ): Boolean {
        var childCount = childCount
        var isLastRow = false
        val layoutManager = parent.layoutManager
        // Rounds the row count up. With 7 items in 3 columns, rowCount is 3, so only position 6
        // (6/3+1 = 3) is the last row.
        if (layoutManager is GridLayoutManager) {
            // 总行数，不能整除时多出一行
            val rowCount = if (childCount % spanCount != 0) childCount / spanCount + 1 else childCount / spanCount
            if (pos / spanCount + 1 == rowCount) isLastRow = true
        } else if (layoutManager is StaggeredGridLayoutManager) {
            // Vertical staggered grids drop the partial final row from the count. With 7 items and
            // 3 spans that leaves 6, so only position 6 is last, and with exactly 6 items no
            // position is. Horizontal ones flag every spanCount-th position, for example positions
            // 2, 5 and 8 with 3 spans.
            val orientation: Int = layoutManager.getOrientation()
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount
                // 如果是最后一排ItemView
                if (pos >= childCount) isLastRow = true
            } else {
                // StaggeredGridLayoutManager且横向滚动
                if ((pos + 1) % spanCount == 0) {
                    isLastRow = true
                }
            }
        }
        return isLastRow
    }
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Uses the layout position together with the adapter's total item count for the last-row
        // test.
        val curPos: Int = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        val spanCount: Int = getSpanCount(parent)
        val itemCount = parent.adapter?.itemCount ?: 0
        val isLastRow = isLastRow(parent, curPos, spanCount, itemCount)
        // Every item gets totalSpacing px of horizontal inset, shifted by column so that neighbors
        // add up to horizontalSpacing. With 3 columns and 30 px, totalSpacing is 20: columns 0, 1
        // and 2 get left 0, 10, 20 and right 20, 10, 0. Each inner gap is then 20 + 10 = 30, and
        // the outer edges get 0. The column comes from curPos % spanCount, which assumes each item
        // takes one span.
        val totalSpacing = (spanCount - 1) * horizontalSpacing / spanCount
        val left = (curPos % spanCount) * (horizontalSpacing - totalSpacing)
        val right = totalSpacing - left
        // The last row gets no bottom offset, matching the zero-height strip drawDividers paints
        // there.
        val bottom = if (isLastRow) 0 else verticalSpacing
        outRect.set(left, 0, right, bottom)
    }
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        drawDividers(c, parent)
    }
}
