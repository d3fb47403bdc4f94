/*
 * Map overlay whose only action is the safety-center icon: tapping it opens the page at
 * CommonUrl.Web.safeCenterUrl in WebViewActivity. The layout comes from layoutId and the click is
 * wired in initData. attrId returns null, so no custom attributes are declared and the TypedArray
 * is not read.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import app.taxi.ui.BaseLayoutView
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity

/**
 * 安全中心按钮布局
 */
class MapSafeCenterButtonLayout(context: Context, attributeSet: AttributeSet?) :
    BaseLayoutView(context, attributeSet) {

    /**
     * Returning false means this layout never consumes a touch that its children leave unhandled.
     * The icon's click listener still gets taps, and other touches are reported as unhandled.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    override fun layoutId(): Int = R.layout.layout_map_safe_center2

    override fun initData(array: TypedArray?) {
        // The inflated layout must contain an ImageView with id iv_safe_center.
        findViewById<ImageView>(R.id.iv_safe_center).setOnClickListener {
            WebViewActivity.start(context, CommonUrl.Web.safeCenterUrl)
        }
    }

    override fun attrId(): IntArray? = null

}
