/*
 * Shows a toast through showToastSafely, using the application context from BaseApplication.
 */
package toast

import app.ui.showToastSafely
import base.BaseApplication

/**
 * Toasts for code that has no Context at hand; they show over whatever screen is up.
 */
object ToastUtils {
    fun show(text: CharSequence?) {
        showToastSafely(BaseApplication.context, text)
    }
}
