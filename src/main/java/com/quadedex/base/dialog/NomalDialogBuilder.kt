/*
 * Defaults for a plain dialog: centered, closed by a touch outside, and with no layout of its own.
 */
package com.quadedex.base.dialog

import android.content.Context
import android.view.Gravity

/**
 * 普通的弹框构造器。
 *
 */
class NomalDialogBuilder(context: Context) : BaseDialog.Builder<NomalDialogBuilder>(context) {

    init {
        setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(true)
    }
}
