package util

import android.view.View

/**
 * Shows the view when enable is true, otherwise removes it from the layout (GONE).
 */
fun View.setVisible(enable: Boolean) {
    visibility = if (enable) View.VISIBLE else View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.showIf(cond: Boolean) = setVisible(cond)

fun View.vgo() = hide()

/**
 * Hides the view but keeps its space (INVISIBLE).
 */
fun View.vhide() {
    visibility = View.INVISIBLE
}

fun View.vsb(visible: Boolean) = setVisible(visible)
