/*
 * Shows the amount paid for an order and offers two ways out: back to the main screen or on to
 * commenting. start puts the price into the intent under payPrice. initData reads it back, using
 * 0.0 when the extra is missing, and shows it followed by the currency label. The comment button
 * posts a CommentEvent on the app event bus and then closes this screen.
 */
package com.quavotia.taxipassenger.ui.activity.donepay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.extensions.spToPx
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.main.MainActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.utils.SpanUtils
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.eventbus.CommentEvent

class OrderPayDoneActivity : BaseActivity(){

    companion object {

        fun start(context: Context, price: String?) {
            val intent = Intent(context, OrderPayDoneActivity::class.java)
            intent.putExtra("payPrice", price) // 将price值传递给目标Activity
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_order_pay_done_layout
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A null price, for example when the activity is opened without the extra, still shows a
        // number instead of empty text.
        var price = intent.getStringExtra("payPrice") ?: "0.0"
        val tv_price = findViewById<TextView>(R.id.tv_pay_price)
        // The text size is given in sp and converted to pixels for the current display.
        tv_price.text = SpanUtils()
            .append(price)
            .append(getString(R.string.rmb_label))
            .setFontSize(this.spToPx(20))
            .create()
        findViewById<TextView>(R.id.tvWXpayStatusBackMain).setOnClickListener {
            // This screen stays on the back stack, because it is not finished here.
            MainActivity.start(this)
        }
        findViewById<TextView>(R.id.tvWXpayStatusComment).setOnClickListener {
            // The event is posted before finish, so it reaches its subscribers while this screen
            // is still open.
            AppEvent.bus.post(CommentEvent())
            finish()
        }
    }
}
