/*
 * A dismiss listener that closes the dialog it is given and ignores a null dialog.
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap

import android.app.Dialog
import permission.AlertDialogBuilder

private object DialogDismissCallback : AlertDialogBuilder.OnDismissListener {
    override fun onDismiss(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
