/*
 * Implements TextWatcher so that every change to a bound field checks all fields again and sets
 * the target's enabled state from the result.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

/**
 * Keeps target enabled only while every bound text field has text.
 */
class ViewEnabler(private val target: View) : TextWatcher {
    private var views: List<TextView> = emptyList()

    fun bindTextViews(vararg views: TextView?) {
        // Unbinding first takes the watcher off the fields of an earlier binding, so each field is
        // watched once.
        unbindTextViews()
        this.views = views.filterNotNull()
        this.views.forEach { it.addTextChangedListener(this) }
        // Sets the state at once. With no non-null fields, all() is true and the target is
        // enabled.
        update()
    }

    fun unbindTextViews() {
        views.forEach { it.removeTextChangedListener(this) }
        views = emptyList()
    }

    private fun update() {
        target.isEnabled = views.all { it.text.isNotEmpty() }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        update()
    }
}
