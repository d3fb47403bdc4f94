/*
 * Builds a loading dialog showing the given message, without showing it.
 */
package app.util

import android.content.Context
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.base.dialog.LoadingDialogBuilder

fun Context.createLoading(content: String): BaseDialog {
    return LoadingDialogBuilder(this)
        .setMessage(content)
        .create()
}
