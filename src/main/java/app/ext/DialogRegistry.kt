package app.ext

import com.quadedex.base.dialog.BaseDialog

/**
 * The loading dialogs that the network observers have up, shared process-wide; entries stay until
 * removed, and dismissAllDialogs dismisses and then empties the list.
 */
object DialogRegistry {
    val dialogs = mutableListOf<BaseDialog?>()
}

fun dismissAllDialogs() {
    try {
        // Dialogs without a window are skipped.
        DialogRegistry.dialogs.forEach {
            if (it?.window != null) {
                it.dismiss()
            }
        }
        DialogRegistry.dialogs.clear()
    } catch (e: Exception) {
        // If a dismiss throws, the trace is printed and the list is not cleared.
        e.printStackTrace()
    }
}
