/*
 * Renders each CalendarDayItem in flexBeanList as an inflated chip whose text is monthDay followed
 * by week, styled by its checked flag. A click changes the flags in the list and then refresh
 * throws away and rebuilds every child, so the list is the only state, and callers who change it
 * must call refresh themselves. isMultiClick chooses between toggling any number of chips and
 * single selection, which also changes the string sent to the listener.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.taxi.ui.CalendarDayItem
import com.google.android.flexbox.FlexboxLayout
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.utils.DensityUtils

/**
 * Shows flexBeanList as tappable chips. A tap toggles the item's checked flag, reports through
 * labelCheckedListener and rebuilds the views.
 */
class TaxiFlexboxLayout(context: Context, attributeSet: AttributeSet?) :
    FlexboxLayout(context, attributeSet) {

    var flexBeanList: MutableList<CalendarDayItem> = mutableListOf()

    /**
     * When true, onInterceptTouchEvent claims every touch, so the chips receive no clicks.
     */
    private var intercept = false

    var labelCheckedListener: (string: String) -> Unit = {}

    var isMultiClick = true

    /**
     * Views are never updated in place; all children are removed and inflated again from
     * flexBeanList.
     */
    fun refresh() {
        removeAllViews()
        populateViews()
    }

    /**
     * Only clears the flags; the chips keep their look until refresh runs.
     */
    fun deselectAll() {
        for (item in flexBeanList) {
            item.checked = false
        }
    }

    fun populateViews() {
        for (element in flexBeanList.indices) {
            val rootView: View =
                LayoutInflater.from(context).inflate(R.layout.item_flexbox_day, null)
            val contentTv = rootView.findViewById<TextView>(R.id.tv_child_content)
            contentTv.text = flexBeanList[element].monthDay + flexBeanList[element].week
            if (flexBeanList[element].checked) {
                contentTv.setBackgroundResource(R.drawable.bg_point_choice_yes)
                contentTv.setTextColor(ContextCompat.getColor(context, R.color.windowBackground))
            } else {
                contentTv.setBackgroundResource(R.drawable.bg_point_choice_no)
                contentTv.setTextColor(ContextCompat.getColor(context, R.color.text2))
            }
            rootView.setOnClickListener {
                if (isMultiClick) {
                    flexBeanList[element].checked = !(flexBeanList[element].checked)
                    // Multi mode reports the checked count as text; for example, with two checked,
                    // tapping a third unchecked chip sends "3".
                    labelCheckedListener.invoke(flexBeanList.filter { it.checked }.size.toString())
                } else {
                    // In single mode, tapping the checked chip unchecks it and sends "". Otherwise
                    // deselectAll leaves exactly this item checked, so the filter's first element
                    // is this item and its monthDay is sent.
                    if (flexBeanList[element].checked) {
                        flexBeanList[element].checked = !(flexBeanList[element].checked)
                        labelCheckedListener.invoke("")
                    } else {
                        deselectAll()
                        flexBeanList[element].checked = !(flexBeanList[element].checked)
                        labelCheckedListener.invoke(flexBeanList.filter { it.checked }[0].monthDay)
                    }
                }
                refresh()
            }
            addView(rootView)
            // The cast requires contentTv's params to be FlexboxLayout.LayoutParams; any other
            // type throws ClassCastException. The margins are 4 dp on the sides and 2 dp on the
            // top and bottom.
            val params = contentTv.layoutParams as FlexboxLayout.LayoutParams
            params.setMargins(
                DensityUtils.dp(context, 4f),
                DensityUtils.dp(context, 2f),
                DensityUtils.dp(context, 4f),
                DensityUtils.dp(context, 2f)
            )
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return intercept
    }

    fun setCanMultiClick(canMultiClick: Boolean) {
        isMultiClick = canMultiClick
    }

    fun setIntercept(intercept: Boolean) {
        this.intercept = intercept
    }

    fun setOnLabelCheckedListener(listener: (string: String) -> Unit) {
        this.labelCheckedListener = listener
    }
}
