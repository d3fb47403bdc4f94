/*
 * One shared click listener that dismisses the dialog it fires in; a null dialog is ignored.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import android.view.View
import com.quadedex.base.dialog.BaseDialog

object DismissDialogListener : BaseDialog.OnClickListener<View> {
    override fun onClick(dialog: BaseDialog?, view: View?) {
        dialog?.dismiss()
    }
}
