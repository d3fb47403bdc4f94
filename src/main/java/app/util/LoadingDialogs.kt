package app.util

import android.content.Context
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.base.dialog.LoadingDialog

/**
 * Only builds the dialog; the caller must call show() and dismiss it.
 */
fun Context.createLoading(content: String): BaseDialog {
    return LoadingDialog.Builder(this)
        .setMessage(content)
        .create()
}
