/*
 * Turns each ApiResult an androidx Observer receives into a loading dialog plus callbacks. A
 * LOADING result asks showLoading whether a dialog is wanted, creates one from loadingText the
 * first time and lists it in DialogRegistry.dialogs while it shows. SUCCESS and FAILED close and
 * delist it, then pass the result to onSuccess or onFailed. The dialog and the showDialog flag
 * outlive each result, so one instance follows a request through all of its states.
 */
package com.quavotia.taxipassenger.extensions

import android.content.Context
import androidx.lifecycle.Observer
import app.ext.DialogRegistry
import app.http.ApiResult
import app.http.LoadState
import app.http.LoadStatus
import app.ui.showToastSafely
import app.util.createLoading
import com.quadedex.base.dialog.BaseDialog

class NetDataByCodeObserver<T>(
        val context: Context,
        private val onSuccess: (ApiResult<T>) -> Unit,
        private val onLoading: ((ApiResult<T>) -> Unit)?,
        private val onFailed: ((ApiResult<T>) -> Unit)?,
        private val  showLoading: (loadState: LoadState) -> Boolean,
        private val loadingText: String,
        private val showFailedToast: Boolean
) : Observer<ApiResult<T>> {
    private  var dialog: BaseDialog? = null
    /**
     * Holds showLoading's answer for the latest LOADING result; it starts true, so a SUCCESS or
     * FAILED that arrives with no LOADING before it still tries to close the dialog.
     */
    private var showDialog: Boolean = true
    override fun onChanged(result: ApiResult<T>?) {
        if (result == null) return
        when (result.status) {
            LoadStatus.SUCCESS -> {
                if (showDialog) {
                    dialog?.dismiss()
                    DialogRegistry .dialogs.remove(dialog)
                }
                onSuccess.invoke(result)
            }
            LoadStatus.LOADING -> {
                showDialog = showLoading(result.loadState)
                if (showDialog) {
                    if (dialog == null) {
                        dialog = context.createLoading(loadingText)
                    }
                    if (dialog?.isShowing () == false) {
                        // Removing the dialog before adding it means a dialog shown again in a
                        // later loading cycle is listed once, not on top of an old entry.
                        DialogRegistry .dialogs.remove(dialog)
                        DialogRegistry .dialogs.add(dialog)
                        dialog?.show()
                    }
                } else {
                    dialog?.dismiss()
                    DialogRegistry .dialogs.remove(dialog)
                }
                onLoading?.invoke(result)
            }
            LoadStatus.FAILED -> {
                if (showDialog) {
                    dialog?.dismiss()
                    DialogRegistry .dialogs.remove(dialog)
                }
                if (showFailedToast) showToastSafely(context,result.message)
                onFailed?.invoke(result)
            }
        }
    }
}
