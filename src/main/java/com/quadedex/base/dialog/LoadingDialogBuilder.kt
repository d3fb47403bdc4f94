/*
 * Builds a centered loading dialog with a spinner and an optional message line. The constructor
 * inflates the layout, looks up the two views and tints the spinner. create() then hides an empty
 * message before building the dialog.
 */
package com.quadedex.base.dialog

import android.content.Context
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quavotia.taxipassenger.R

/**
 * 加载动画弹框的构造器。
 *
 *
 * 使用方式：
 *
 * <pre>
 * LoadingDialogBuilder builder = new LoadingDialogBuilder(activity)
 * .setMessage("加载中...");
 * ...
 * BaseDialog dialog = builder.create();
 * dialog.show();
 * </pre>
 *
 */
class LoadingDialogBuilder
/**
 * 构造方法。
 *
 * @param context 上下文。
 */
(context: Context) : BaseDialog.Builder<LoadingDialogBuilder>(context) {

    val messageView: TextView
    val progressBar: ProgressBar

    init {
        //设置默认值
        setContentView(R.layout.dialog_loading)
        setAnimStyle(android.R.style.Animation_Toast)
        setGravity(Gravity.CENTER)
        setCancelable(false)
        setCanceledOnTouchOutside(true)

        // Lookups come after setContentView, since before it there is no layout to search in.
        messageView = findViewById(R.id.tv_dialog_wait_message)
        progressBar = findViewById(R.id.progress_bar)
        // SRC_IN keeps the spinner's shape and paints it entirely white.
        progressBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN)
    }

    override fun create(): BaseDialog {
        // setMessage("") leaves the view VISIBLE, so this catches empty text. A null message is
        // already hidden by setMessage.
        if ("" == messageView.text.toString()) {
            messageView.visibility = View.GONE
        }
        return super.create()
    }

    /**
     * 设置提示信息。
     *
     * @param message 信息。
     * @return LoadingDialogBuilder
     */
    fun setMessage(message: CharSequence?): LoadingDialogBuilder {
        messageView.text = message
        messageView.visibility = if (message == null) View.GONE else View.VISIBLE
        return this
    }
}
