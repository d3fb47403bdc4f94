/*
 * Dialog click listener that only dismisses the dialog. It holds no state, so one shared instance
 * is reused.
 */
package com.quavotia.taxipassenger.ui.activity.coupon

import android.view.View
import com.quadedex.base.dialog.BaseDialog

class DismissClickListener : BaseDialog.OnClickListener<View> {
    override fun onClick(dialog: BaseDialog?, view: View?) {
        dialog?.dismiss()
    }

    companion object {
        val instance = DismissClickListener()
    }
}
