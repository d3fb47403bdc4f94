/*
 * A BaseLayoutView that inflates the call-taxi layout, reads no custom attributes, and shows an
 * estimated price line assembled with SpanUtils.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.utils.SpanUtils
import app.extensions.spToPx
import app.taxi.ui.BaseLayoutView

class CallTaxiLayout(context: Context, attributeSet: AttributeSet?) :
    BaseLayoutView(context, attributeSet) {

    override fun layoutId(): Int {
        return R.layout.layout_call_taxi
    }

    override fun attrId(): IntArray? {
        return null
    }

    /**
     * Left empty; the attribute array is not read.
     */
    override fun initData(array: TypedArray?) {

    }

    fun setEstimatedPrice(price: String) {
        val estimatedPriceTextView: TextView = findViewById(R.id.tv_estimated_price)
        // Text reads label, space, price, space, unit; the color and 28sp calls come right after
        // the price segment and before the unit is appended.
        val builder = SpanUtils()
            .append("${context.getString(R.string.text_estimated_price)} ")
            .append(price)
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_emergency))
            .setFontSize(context.spToPx(28))
            .append(" ${context.getString(R.string.text_yuan)}")
        estimatedPriceTextView.text = builder.create()
    }
}
