/*
 * Collects a title and a message, builds one AlertDialog from them, then shows and dismisses that
 * same dialog. Setters must come before build, because later calls to build keep the dialog
 * already made, with its first title, message and listener.
 */
package permission

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.quavotia.taxipassenger.R

/**
 * The prompt to switch the location service on: title, message and a button that opens the
 * system's location settings. One builder keeps one dialog, so the screen can take down the
 * prompt it put up.
 */
class AlertDialogBuilder(private val activity: Activity) {

    interface OnDialogClickListener {
        fun dismissDialog(dialog: Dialog?)
    }

    interface OnDismissListener {
        fun onDismiss(dialog: Dialog?)
    }

    private var title: String? = null
    private var message: String? = null
    private var dialog: AlertDialog? = null

    fun setTitle(title: String): AlertDialogBuilder? {
        this.title = title
        return this
    }

    fun setMessage(message: String): AlertDialogBuilder? {
        this.message = message
        return this
    }

    /**
     * Adapts the simpler listener by passing the clicked DialogInterface on to it as a Dialog.
     */
    fun build(listener: OnDialogClickListener): AlertDialogBuilder? =
        build(DialogInterface.OnClickListener { d, _ -> listener.dismissDialog(d as Dialog?) })

    /**
     * Makes the dialog once; the button opens the location settings, then calls listener.
     */
    fun build(listener: DialogInterface.OnClickListener): AlertDialogBuilder? {
        if (dialog == null) {
            dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.location_settings) { d, which ->
                    activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    // The settings screen opens first, then the caller's listener runs with the
                    // same dialog and button.
                    listener.onClick(d, which)
                }
                .create()
        }
        return this
    }

    fun show() {
        // Shows only when build has run, the dialog is not already up and the activity is not
        // finishing. Before build, dialog is null and the comparison with false fails.
        if (!activity.isFinishing && dialog?.isShowing == false) dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
