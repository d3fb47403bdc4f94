/*
 * Hides or shows the soft keyboard through InputMethodManager. Hiding goes by a view's window
 * token, and showing goes by a view that holds focus.
 */
package helper

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hides the keyboard of whatever view of the activity has focus.
     */
    fun hideKeyboard(activity: Activity) {
        activity.currentFocus?.let { hideKeyboard(it) }
    }

    fun showKeyboard(context: Context, view: View) {
        // The input method shows the keyboard only for the focused view, so focus has to come
        // first.
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
