/*
 * Builds a centered, full-width notice about cancelling an order; setDeadline writes the message
 * with the free-cancellation window shown in red. The window text is built twice from the same
 * deadline, once inside the message and once alone, so searching the message for it finds where to
 * place the color span.
 */
package com.quavotia.taxipassenger.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.ui.TimeUtils
import com.quavotia.taxipassenger.R
import com.quadedex.base.dialog.BaseDialog

/**
 * 功能：对话框类
 */
class CancelDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_carrying_cancel_order, null)


        init {
            setContentView(dialogView)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
            setCancelable(true)

            bindViews()
        }

        /** 绑定视图 */
        fun bindViews() {
            val contentView = getContentView()
        }

        /** 设置截止时间 */
        fun setDeadline(decision: String?): Builder {
            // decision is read as epoch seconds through toLong, so a string that is not a whole
            // number throws NumberFormatException.
            val fullText = "如确需取消，司机接单3分钟 (${decision?.let { TimeUtils.formatEpochSeconds(it.toLong()) }})内可免费取消。超过3分钟取消，您需支付3元违约金"
            val highlightText = "3分钟 (${decision?.let { TimeUtils.formatEpochSeconds(it.toLong()) }})"

            val spannable = SpannableString(fullText)
            // Ten characters come before the window, so start is 10. If the formatted time is five
            // characters, the highlight "3分钟 (" + time + ")" is 11 long and the span covers 10 to
            // 21.
            val start = fullText.indexOf(highlightText)
            if (start != -1) {
                val end = start + highlightText.length
                val color = ContextCompat.getColor(getContext(), R.color.color_cc0000)
                spannable.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setText(R.id.tv_notice_info, spannable)
            return this
        }
    }
}
