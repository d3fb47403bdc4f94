/*
 * Shows the start and end points of the taxi tab, inflated from layout_main_tab_taxi, with setters
 * that fill the two text views and a getter that exposes the start view.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView
import app.taxi.ui.BaseLayoutView
import app.ui.Logger
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.utils.SpanStyleHelper
import kotlinx.android.synthetic.main.layout_main_tab_taxi.view.*

class MainBottomTaxiLayout(context: Context, attributeSet: AttributeSet?) :
    BaseLayoutView(context, attributeSet) {
    override fun layoutId(): Int {
        return R.layout.layout_main_tab_taxi
    }

    override fun attrId(): IntArray? {
        return null
    }

    override fun initData(array: TypedArray?) {}

    fun setEndPointText(text: String){
        tv_end_point.text = text
    }

    // Empty text is logged but ignored, so the previous start point stays on screen;
    // setEndPointText has no such check.
    fun setStartPointText(text: String){
        Logger.logInfoWithTag(TAG, "startPointText  $text")
        if (text.isNotEmpty()) {
            tv_start_point.text = text
        }
    }

    fun setStartSpanText(text: String){
        Logger.logInfoWithTag(TAG, "setStartSpanText  $text")
        if (text.isNotEmpty()) {
            // For text "A" this builds "从 A 出发", then passes the whole string, the part to mark
            // and the theme yellow color to SpanStyleHelper.highlight.
            val spanText = String.format("从 %s 出发", text)
            val textSpanned = SpanStyleHelper.instance.highlight(spanText, text, resources.getColor(R.color.color_theme_yellow))
            tv_start_point.text = textSpanned
        }
    }

    val textStartPoint : TextView
    get() = tv_start_point

}
