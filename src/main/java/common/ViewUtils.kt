/*
 * Forwards to the util view extensions after a null check, so callers can pass views that were
 * never found; a null view is simply left alone.
 */
package common

import android.util.TypedValue
import android.view.View
import util.hide
import util.setVisible
import util.show

/**
 * Null-safe visibility and state helpers for views that may not be there.
 */
object ViewUtils {
    fun setVisible(v: View?, visible: Boolean) {
        v?.setVisible(visible)
    }

    fun show(v: View?) {
        v?.show()
    }

    fun hide(v: View?) {
        v?.hide()
    }

    /**
     * A null view counts as not visible.
     */
    fun isVisible(v: View?): Boolean = v?.visibility == View.VISIBLE

    /**
     * Gives the view the theme's ripple as its background, so a tap shows.
     */
    fun setRippleBackground(v: View) {
        val value = TypedValue()
        // With resolveRefs set to true, value.resourceId holds the drawable resource behind the
        // attribute.
        v.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        v.setBackgroundResource(value.resourceId)
    }

    /**
     * Enabled views take taps and draw at full strength; disabled ones are dimmed.
     */
    fun setEnabledState(v: View, enabled: Boolean) {
        v.isEnabled = enabled
        v.alpha = if (enabled) 1f else 0.5f
    }
}
