/*
 * An AppCompatEditText that shows a clear icon as its right compound drawable and empties its text
 * when a touch is released over that icon. The icon comes from the clearIcon attribute or the
 * ic_exit mipmap. Listeners installed from init add the icon after a text change or on gaining
 * focus when there is text, and drop it on empty text or lost focus. onTouchEvent hit-tests with
 * isTouchOnClearIcon, which only passes while the icon is showing.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.quavotia.taxipassenger.R

class ClearEditText(context: Context, attributeSet: AttributeSet?) : AppCompatEditText(context, attributeSet) {

    private var clearIcon: Drawable? = null

    init {
        val customAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ClearEditText)
        // Without the clearIcon attribute, the ic_exit icon is used.
        clearIcon = customAttributes.getDrawable(R.styleable.ClearEditText_clearIcon)
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, R.mipmap.ic_exit)
        }
        setupListeners()
    }

    fun setupListeners() {
        addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, positionStart: Int, beforeLength: Int, lengthAfter: Int) {
                updateClearIcon()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, value: Int, beforeLength: Int, changeLength: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        this.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    updateClearIcon()
                } else {
                    removeClearIcon()
                }
            }
        })
    }

    fun removeClearIcon() {
        // Clears all four compound drawables, not just the right one.
        setCompoundDrawables(null, null, null, null)
    }

    fun updateClearIcon() {
        if (length() > 0) {
            // Index 2 is the right drawable; returning early avoids re-setting it on every
            // keystroke.
            if (compoundDrawables[2] != null) {
                return
            }
            clearIcon?.let { icon ->
                icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                setCompoundDrawables(null, null, icon, null)
            }
        } else {
            removeClearIcon()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // After clearing, the event still goes to super, so normal cursor and focus handling
            // continue.
            if (it.action == MotionEvent.ACTION_UP && isTouchOnClearIcon(it.x)) {
                text?.clear()
            }
        }
        return super.onTouchEvent(event)
    }

    fun isTouchOnClearIcon(touchX: Float): Boolean {
        // Hit area runs from width - compoundPaddingRight to width in view coordinates, e.g. width
        // 600 and padding 80 give x 520 to 600.
        return compoundDrawables[2] != null && (touchX >= width - compoundPaddingRight && touchX <= width)
    }
}
