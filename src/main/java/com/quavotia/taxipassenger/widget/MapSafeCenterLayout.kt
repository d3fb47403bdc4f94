/*
 * Shows a safe-center icon over the map that opens the safe center web page in WebViewActivity,
 * while the layout itself lets touches pass through.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.MotionEvent
import app.taxi.ui.BaseLayoutView
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import kotlinx.android.synthetic.main.layout_map_safe_center.view.*

class MapSafeCenterLayout(context: Context, attributeSet: AttributeSet?) :
    BaseLayoutView(context, attributeSet) {
    override fun layoutId(): Int {
        return R.layout.layout_map_safe_center
    }

    override fun attrId(): IntArray? {
        return null
    }

    override fun initData(array: TypedArray?) {
        iv_safe_center.setOnClickListener {
            WebViewActivity.start(context, CommonUrl.Web.safeCenterUrl)
        }
    }

    // Always returns false, even for ACTION_DOWN; the icon still handles its own taps through its
    // click listener.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // 设置touch传递 当前view不消费事件往底部传递
        return false
    }

}
