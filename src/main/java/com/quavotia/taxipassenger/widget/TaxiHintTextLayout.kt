/*
 * Shows a single hint line in tv_taxi_hint. Non-empty text is shown as given, and null or empty
 * text falls back to a default notice built from string resources, in a pickup or taxi-card
 * variant. While PassengerApp.activeOrderNo is non-empty, that fallback leaves the current text
 * unchanged. initData shows the taxi-card default when the view is created.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView
import app.PassengerApp
import app.taxi.ui.BaseLayoutView
import util.StringUtils
import com.quavotia.taxipassenger.R

class TaxiHintTextLayout(context: Context, attributeSet: AttributeSet?) :
    BaseLayoutView(context, attributeSet) {
    override fun attrId(): IntArray? = null

    public override fun layoutId(): Int = R.layout.view_hint_text

    /**
     * Does nothing while PassengerApp.activeOrderNo is non-empty. The built text always contains ": ", so
     * setHintText sets it directly and never calls back here.
     */
    private fun setDefaultHint(isPickup: Boolean = false) {
        if (StringUtils.isNotEmpty(PassengerApp.activeOrderNo)) {
            return
        }
        if (isPickup) {
            setHintText(context.getString(R.string.notice_text) + ": " + context.getString(R.string.pickup_hint_details), false)
        } else {
            setHintText(context.getString(R.string.notice_text) + ": " + context.getString(R.string.taxi_card_hint_details), false)
        }
    }

    /**
     * isPickup matters only when message is null or empty, where it chooses which default is
     * built.
     */
    fun setHintText(message: String?, isPickup: Boolean = false) {
        if (StringUtils.isNotEmpty(message)) {
            val tv = findViewById<TextView>(R.id.tv_taxi_hint)
            tv.text = message
        } else {
            setDefaultHint(isPickup)
        }
    }

    /**
     * Uses the default isPickup = false, so the taxi-card notice appears unless an active order
     * number is set.
     */
    override fun initData(array: TypedArray?) {
        setDefaultHint()
    }
}
