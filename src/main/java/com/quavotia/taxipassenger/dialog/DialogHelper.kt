/*
 * Builds and shows AlertDialogs at once; each button dismisses its dialog after the click, as
 * AlertDialog buttons do by default.
 */
package com.quavotia.taxipassenger.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.quavotia.taxipassenger.R

/**
 * Plain system prompts: one that asks before going on, one that only tells.
 */
object DialogHelper {
    fun showConfirm(context: Context, message: String, onOk: (DialogInterface) -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.permission_go_on) { dialog, _ -> onOk(dialog) }
            .setNegativeButton(R.string.permission_not_now, null)
            .show()
    }

    fun showMessage(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.permission_known, null)
            .show()
    }
}
