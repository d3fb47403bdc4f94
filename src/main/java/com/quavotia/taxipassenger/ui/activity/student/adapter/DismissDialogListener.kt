/*
 * A single shared, stateless cancel listener that only closes the dialog it is attached to.
 */
package com.quavotia.taxipassenger.ui.activity.student.adapter

import android.view.View

import com.quadedex.base.dialog.BaseDialog

object DismissDialogListener : BaseDialog.OnClickListener<View> {

    override fun onClick(dialog: BaseDialog?, view: View?) {
        dialog?.dismiss()

    }

}
