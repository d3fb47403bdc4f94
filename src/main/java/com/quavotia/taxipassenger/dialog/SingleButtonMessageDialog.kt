/*
 * A BaseDialog builder for a centred, cancellable message dialog that switches between one confirm
 * text and a row of buttons. Each setter writes into the content view by id and returns the
 * builder, so calls chain.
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
class SingleButtonMessageDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        init {
            // The layout is set first because the visibility calls below look up tv_confirm and
            // ll_buttons inside it.
            setContentView(R.layout.dialog_message2) //设置布局
            setGravity(Gravity.CENTER) //位置居中
            setCancelable(true) //设置空白处可取消
            // The dialog starts in two-button mode, so tv_confirm is hidden until
            // setSingleButton(true) is called.
            setSingleButton(false)
        }

        /**
         * This text shows only in single-button mode, because tv_confirm is GONE otherwise.
         */
        fun setConfirmText(text: String): Builder {
            setText(R.id.tv_confirm,text)
            return this
        }

        /**
         * Exactly one of tv_confirm and ll_buttons is visible after this call.
         */
        fun setSingleButton(single: Boolean): Builder {
            // For example, true leaves tv_confirm VISIBLE and ll_buttons GONE, and a later false
            // flips both back.
            if (single) {
                setVisibility(R.id.tv_confirm, View.VISIBLE)
                setVisibility(R.id.ll_buttons, View.GONE)
            } else {
                setVisibility(R.id.ll_buttons, View.VISIBLE)
                setVisibility(R.id.tv_confirm, View.GONE)
            }
            return this
        }

        fun setNeutralListener(listener: BaseDialog.OnClickListener<View>): Builder {
            // Only dialog_neutral gets a listener from this builder.
            setOnClickListener(R.id.dialog_neutral, listener)
            return this
        }

        /**
         * 设置消息
         */
        fun setContent(msg: CharSequence?): Builder {
            setText(R.id.tv_content,msg)
            return this
        }


    }

}
