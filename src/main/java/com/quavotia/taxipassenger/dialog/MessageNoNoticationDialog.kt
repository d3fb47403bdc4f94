/*
 * Builds a centered, cancelable message dialog on the dialog_message_no_notication layout, using
 * the same chained-setter pattern as MessageDialog but offering only cancel and neutral text and
 * listeners. It also starts in two-button mode through setSingleButton(false) in init.
 */
package com.quavotia.taxipassenger.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.quavotia.taxipassenger.R
import com.quadedex.base.dialog.BaseDialog

/**
 *    desc   : 普通弹窗，只显示提示消息
 *    有按钮点击回调
 */
class MessageNoNoticationDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        init {
            setContentView(R.layout.dialog_message_no_notication) //设置布局
            setGravity(Gravity.CENTER) //位置居中
            setCancelable(true) //设置空白处可取消
            setSingleButton(false)
        }

        fun setCancelText(text: String): Builder {
            setText(R.id.tv_cancel,text)
            return this
        }


        fun setNeutralText(text: String): Builder {
            setText(R.id.dialog_neutral,text)
            return this
        }


        fun setNeutralListener(listener: BaseDialog.OnClickListener<View>): Builder {
            setOnClickListener(R.id.dialog_neutral, listener)
            return this
        }


        /**
         * 设置取消按钮
         */
        fun setCancelListener(listener: BaseDialog.OnClickListener<View>): Builder {
            setOnClickListener(R.id.tv_cancel, listener)
            return this
        }


        /**
         * Passing true shows tv_confirm and hides ll_buttons, but this builder has no setter for
         * that button's text or listener, so it keeps whatever the layout defines.
         */
        fun setSingleButton(single: Boolean): Builder {
            if (single) {
                setVisibility(R.id.tv_confirm, View.VISIBLE)
                setVisibility(R.id.ll_buttons, View.GONE)
            } else {
                setVisibility(R.id.ll_buttons, View.VISIBLE)
                setVisibility(R.id.tv_confirm, View.GONE)
            }
            return this
        }
    }

}
