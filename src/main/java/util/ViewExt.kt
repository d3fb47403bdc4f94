/*
 * Visibility shortcuts for View. setVisible, show and hide switch between VISIBLE and GONE, and
 * showIf is another name for setVisible.
 */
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

/**
 * Hides the view but keeps its space (INVISIBLE).
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}
