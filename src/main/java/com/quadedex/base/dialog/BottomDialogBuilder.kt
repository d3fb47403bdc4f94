package com.quadedex.base.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager

/**
 * 底部的弹框构造器。
 */
class BottomDialogBuilder
/**
 * 构造方法。
 *
 * @param context 上下文。
 * @param layoutId 布局资源 id。
 */
(context: Context, layoutId: Int) : BaseDialog.Builder<BottomDialogBuilder>(context) {

    // Full-width dialog anchored to the bottom. A tap outside dismisses it.
    init {
        //设置默认值
        setContentView(layoutId)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
    }
}
