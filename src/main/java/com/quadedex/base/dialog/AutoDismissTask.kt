/*
 * Posted with a delay, it closes the dialog it was given.
 */
package com.quadedex.base.dialog

/**
 * 负责隐藏 Toast 提示的延时任务。
 *
 */
class AutoDismissTask(private val dialog: BaseDialog) : Runnable {

    override fun run() {
        dialog.dismiss()
    }
}
