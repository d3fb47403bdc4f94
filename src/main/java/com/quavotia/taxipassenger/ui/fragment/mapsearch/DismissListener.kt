/*
 * Shared dialog click handler that dismisses the dialog it was clicked in, if any.
 */
package com.quavotia.taxipassenger.ui.fragment.mapsearch

import android.view.View

import com.quadedex.base.dialog.BaseDialog

object DismissListener : BaseDialog.OnClickListener<View> {
    override fun onClick(dialog: BaseDialog?, view: View?) {
        dialog?.dismiss()
    }
}
