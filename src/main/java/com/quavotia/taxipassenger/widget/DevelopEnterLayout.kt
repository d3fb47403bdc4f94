/*
 * Provides a developer entry view, inflated from layout_develop_enter, that starts hidden and
 * opens DevelopActivity when tapped.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import app.taxi.ui.BaseLayoutView
import common.ViewUtils
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.develop.DevelopActivity

class DevelopEnterLayout(context: Context, attributeSet: AttributeSet?) :
    BaseLayoutView(context, attributeSet) {
    override fun layoutId(): Int {
        return R.layout.layout_develop_enter
    }

    override fun attrId(): IntArray? {
        return null
    }

    /**
     * The view hides itself on every init, so it must be made visible elsewhere before the click
     * listener can be reached.
     */
    override fun initData(array: TypedArray?) {
        // 默认隐藏开发者入口
        ViewUtils.setVisible(this, false)
        setOnClickListener {
            DevelopActivity.start(context)
        }
    }
}
