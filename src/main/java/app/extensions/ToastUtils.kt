/*
 * Builds a short Toast from any Context, shows it at once, and returns it so the caller can still
 * cancel it.
 */
package app.extensions

import android.content.Context
import android.widget.Toast

/**
 *  Activity || Context 上下文引用扩展函数，显示短时Toast
 */
fun Context.makeToast(message: CharSequence): Toast {
    return Toast.makeText(this, message, Toast.LENGTH_SHORT)
        .apply { show() }
}
