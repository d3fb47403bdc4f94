/*
 * Drives a loading dialog and callbacks from the Resource states a lifecycle Observer receives, in
 * the same LOADING, SUCCESS and FAILED steps as the ApiResult observer. Only onSuccess and
 * showLoading have to be given. By default there are no loading or failure callbacks, no toast on
 * failure and a fixed loading text.
 */
package com.quavotia.taxipassenger.extensions

import android.content.Context
import androidx.lifecycle.Observer
import app.ext.DialogRegistry
import app.http.LoadState
import app.http.LoadStatus
import app.http.Resource
import app.ui.showToastSafely
import app.util.createLoading
import com.quadedex.base.dialog.BaseDialog

/**
 * Resource counterpart of NetDataByCodeObserver, with the same dialog handling through
 * DialogRegistry.dialogs.
 */
class NetDataObserver<T>(
        val context: Context,
        private val onSuccess: (Resource<T>) -> Unit,
        private val onLoading: ((Resource<T>) -> Unit)? = null,
        private val onFailed: ((Resource<T>) -> Unit)? = null,
        private val  showLoading: (loadState: LoadState) -> Boolean,
        private val loadingText: String = "加载中...",
        private val showFailedToast: Boolean = false
) : Observer<Resource<T>> {
    private  var dialog: BaseDialog? = null
    private var showDialog: Boolean = true
    override fun onChanged(result: Resource<T>?) {
        if (result == null) return
        when (result.status) {
            LoadStatus.SUCCESS -> {
                if (showDialog) {
                    dialog?.dismiss()
                    DialogRegistry.dialogs.remove(dialog)
                }
                onSuccess.invoke(result)
            }
            LoadStatus.LOADING -> {
                // When showLoading refuses, SUCCESS and FAILED later skip their dismissal, because
                // the dialog is dismissed right here.
                showDialog = showLoading(result.loadState)
                if (showDialog) {
                    if (dialog == null) {
                        dialog = context.createLoading(loadingText)
                    }
                    if (dialog?.isShowing () == false) {
                        DialogRegistry.dialogs.remove(dialog)
                        DialogRegistry.dialogs.add(dialog)
                        dialog?.show()
                    }
                } else {
                    // This branch only dismisses the dialog and leaves its DialogRegistry.dialogs
                    // entry. That entry is replaced when a later shown LOADING removes and re-adds
                    // it.
                    dialog?.dismiss()
                }
                onLoading?.invoke(result)
            }
            LoadStatus.FAILED -> {
                if (showDialog) {
                    dialog?.dismiss()
                    DialogRegistry.dialogs.remove(dialog)
                }
                // The toast carries the result's message and comes before onFailed runs.
                if (showFailedToast) showToastSafely(context,result.message)
                onFailed?.invoke(result)
            }
        }
    }
}
