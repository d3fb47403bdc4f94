/*
 * When the dialog closes, it removes the builder's stored auto-dismiss task from the dialog's
 * handler, so a pending close is dropped.
 */
package com.quadedex.base.dialog

import android.content.DialogInterface

/**
 * 负责取消隐藏 Toast 提示的定时任务。
 * 对话框消失时，需要找到之前的隐藏定时任务，并取消。
 *
 */
class DismissTimerCanceller(private val dialog: BaseDialog, private val builder: ToastDialogBuilder) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        builder.dismissTask?.let { dialog.getHandler().removeCallbacks(it) }
    }
}
