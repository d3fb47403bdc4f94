/*
 * Builds a centered, cancelable message dialog from the dialog_message layout. Every setter writes
 * text, a listener or a visibility to a view found by id and returns the same builder, so calls
 * can be chained before the dialog is shown. Because init calls setSingleButton(false), a new
 * dialog starts with ll_buttons visible and tv_confirm hidden.
 */
package com.quavotia.taxipassenger.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.quavotia.taxipassenger.R
import com.quadedex.base.dialog.BaseDialog

/**
 *    desc   : 普通弹窗，只显示提示消息
 *    有按钮点击回调
 */
class MessageDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        init {
            setContentView(R.layout.dialog_message) //设置布局
            setGravity(Gravity.CENTER) //位置居中
            setCancelable(true) //设置空白处可取消
            setSingleButton(false)
        }

        fun setCancelText(text: String): Builder {
            setText(R.id.tv_cancel,text)
            return this
        }


        fun setNeutralListener(listener: BaseDialog.OnClickListener<View>): Builder {
            setOnClickListener(R.id.dialog_neutral, listener)
            return this
        }

        fun setNeutralText(text: String): Builder {
            setText(R.id.dialog_neutral,text)
            return this
        }


        /**
         * 设置消息
         */
        fun setContent(msg: CharSequence?): Builder {
            setText(R.id.tv_content,msg)
            return this
        }
        /**
         * Reads tv_content through the contentView getter, which looks the view up again on every
         * access instead of caching it.
         */
        fun setContentGravity(gravity:Int):Builder{
            contentView.gravity=gravity
            return this
        }

        @get:SuppressLint("WrongViewCast")
        val contentView: TextView
            get() = findViewById<TextView>(R.id.tv_content)

        // 暗淡程度，目前不做处理
        fun setDimAmount(dimAmount: Float): Builder {
            return this
        }

        /**
         * 设置确定按钮的文本
         */
        fun setConfirmText(text: String): Builder {
            // tv_confirm stays hidden in the default two-button mode, so the user only sees its
            // text and can only trigger its listener after setSingleButton(true).
            setText(R.id.tv_confirm,text)
            return this
        }


        /**
         * 设置确定按钮的监听
         */
        fun setConfirmListener(listener: BaseDialog.OnClickListener<View>): Builder {
            setOnClickListener(R.id.tv_confirm, listener)
            return this
        }

        /**
         * 设置取消按钮
         */
        fun setCancelListener(listener: BaseDialog.OnClickListener<View>): Builder {
            setOnClickListener(R.id.tv_cancel, listener)
            return this
        }

        fun setTitle(title: String): Builder {
            setText(R.id.tv_title,title)
            return this
        }

        /**
         * After each call exactly one of tv_confirm and ll_buttons is visible, and a later call
         * overrides the choice made in init.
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
