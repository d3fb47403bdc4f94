/*
 * Keeps one reference to the dialog it showed and clears it on dismiss, so calling dismiss twice,
 * or before any show, does nothing.
 */
package com.quadedex.base.dialog

import android.content.Context

/**
 * The loading dialog a screen keeps: show puts up one with the message, replacing any it showed
 * before, and dismiss takes it down.
 */
class LoadingDialog {
    private var dialog: BaseDialog? = null

    fun show(context: Context, message: String) {
        dismiss()
        dialog = LoadingDialogBuilder(context).setMessage(message).show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
