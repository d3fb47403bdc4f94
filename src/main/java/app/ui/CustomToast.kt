/*
 * Wraps a single Toast from Toast.makeText. The private constructor means instances come only from
 * create, and show and cancel act on that one toast.
 */
package app.ui

import android.content.Context
import android.widget.Toast

/**
 * The app's toast: one system Toast made for a message, shown and cancelled as a unit.
 */
class CustomToast private constructor(private val toast: Toast) {

    fun show() {
        toast.show()
    }

    fun cancel() {
        toast.cancel()
    }

    companion object {
        fun create(context: Context, message: CharSequence, duration: Int): CustomToast =
            CustomToast(Toast.makeText(context, message, duration))
    }
}
