/*
 * Shared dialog click listener that dismisses whichever dialog reports the click, if any.
 */
package app.taxi.ui

import android.view.View
import com.quadedex.base.dialog.BaseDialog

object DismissDialogListener : BaseDialog.OnClickListener<View> {
    override fun onClick(baseDialog: BaseDialog?, view: View?) {
        //点击后  dialog dismiss 掉
        baseDialog?.dismiss()
    }
}
