package com.quavotia.taxipassenger.ui.fragment.mainmap

import android.view.View
import com.quadedex.base.dialog.BaseDialog

/**
 * Only dismisses; the clicked view is ignored and a null dialog is a no-op.
 */
private object DialogCloseClickListener : BaseDialog.OnClickListener<View> {
    override fun onClick(dialog: BaseDialog?, view: View?) {
        dialog?.dismiss()
    }
}
