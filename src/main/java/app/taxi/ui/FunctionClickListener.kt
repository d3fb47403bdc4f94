/*
 * Adapts a Kotlin function to View.OnClickListener, passing the clicked view straight through.
 */
package app.taxi.ui

import android.view.View

class FunctionClickListener(val listener: (view: View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        listener(view)
    }
}
