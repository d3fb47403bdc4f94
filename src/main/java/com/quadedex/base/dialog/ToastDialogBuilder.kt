/*
 * Builds a centered toast-like dialog that closes itself. show() posts an AutoDismissTask on the
 * dialog's handler, delayed by duration. create() attaches a DismissTimerCanceller, which removes
 * that task when the dialog is dismissed any other way. The two share dismissTask through this
 * builder. The canceller reads it at dismissal time, so it sees the task that show() stored.
 */
package com.quadedex.base.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.quavotia.taxipassenger.R

/**
 * @desc Toast 样式提示框构造器。
 *
 *
 * 使用方式：
 *
 * ```
 * new ToastDialogBuilder(activity)
 * .setMessage("没有网络")
 * .show();
 * ```
 *
 */
class ToastDialogBuilder
/**
 * @desc 构造方法。
 *
 * @param context 上下文。
 */
    (context: Context) : BaseDialog.Builder<ToastDialogBuilder>(context) {

    val messageView: TextView
    var duration = 3000L
    // Set by show() and read by DismissTimerCanceller; it is null until show() runs, and show()
    // replaces it each time it is called.
    var dismissTask: Runnable? = null

    init {
        //设置默认值
        setContentView(R.layout.dialog_toast)
        setAnimStyle(android.R.style.Animation_Toast)
        setGravity(Gravity.CENTER)
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        messageView = findViewById(R.id.tv_dialog_wait_message)
    }

    override fun show(): BaseDialog {
        val dialog = super.show()
        dismissTask = AutoDismissTask(dialog)
        // duration is read at show time, so setDuration must come before show().
        dialog.getHandler().postDelayed(dismissTask!!, duration)
        return dialog
    }

    /**
     * @desc 设置提示信息。
     *
     * @param message 信息。
     * @return ToastDialogBuilder
     */
    fun setMessage(message: CharSequence?): ToastDialogBuilder {
        messageView.text = message
        messageView.visibility = if (message == null) View.GONE else View.VISIBLE
        return this
    }

    /**
     * @desc 设置自动关闭时长。
     *
     * @param duration 自动关闭时长。
     * @return ToastDialogBuilder
     */
    fun setDuration(duration: Long): ToastDialogBuilder {
        // Sets a floor of 500 ms: setDuration(200) stores 500, while setDuration(5000) stores
        // 5000. Assigning the public duration field directly skips this floor.
        this.duration = duration.coerceAtLeast(500L)
        return this
    }

    override fun create(): BaseDialog {
        // setMessage("") leaves the view VISIBLE, so empty text is hidden here before the dialog
        // is built.
        if ("" == messageView.text.toString()) {
            messageView.visibility = View.GONE
        }
        val dialog = super.create()
        // Attached on every create, so an early or manual dismiss also drops the pending
        // auto-dismiss.
        dialog.setOnDismissListener(DismissTimerCanceller(dialog, this))
        return dialog
    }

}
