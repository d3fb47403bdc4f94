/*
 * Collects a fixed-length code one character per box, using the single EditText et_code as the
 * input source. afterTextChanged moves anything typed or pasted into the codes list and empties
 * the field again, and the delete key removes the last entry. After every change, updateCodeViews
 * writes the entries into tv_code1..tv_code6, restyles the boxes and lines, and then tells the
 * listener whether the code is complete. initData wires the listeners first and then opens the
 * keyboard after 200 ms.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.taxi.ui.BaseLayoutView
import com.quavotia.taxipassenger.R
import helper.KeyboardUtils

class PhoneSmsCodeView(context: Context, attrs: AttributeSet?) :
    BaseLayoutView(context, attrs) {


    /**
     * Called after every change to the entries: onComplete gets the joined code once codeLength
     * entries are held, and onIncomplete is called for any other count.
     */
    interface OnInputListener {
        fun onComplete(code: String)
        fun onIncomplete()
    }

    /**
     * While this is null, notifyListener returns without doing anything; it is set through
     * setOnInputListener.
     */
    private var listener: OnInputListener? = null
    /**
     * Holds one-character strings in entry order. It is filled by afterTextChanged, shortened by
     * the delete key and emptied by clearCodes. The capped loop keeps its size between 0 and
     * codeLength.
     */
    private val codes = mutableListOf<String>()

    /**
     * The entry count that counts as complete; codes never grows beyond it, so tv_code5 and
     * tv_code6 always stay empty.
     */
    private val codeLength = 4

    /**
     * Joins the entries in order; for example, ["1","2","3","4"] gives "1234".
     */
    private fun getPhoneCode(): String {
        val s = StringBuilder()
        for (code in codes) {
            s.append(code)
        }
        return s.toString()
    }

    /**
     * Runs at the end of each updateCodeViews, so the listener hears about every add, delete and
     * clear, not only about completion.
     */
    fun notifyListener() {
        if (listener == null) {
            return
        }
        if (codes.size == codeLength) {
            listener?.onComplete(getPhoneCode())
        } else {
            listener?.onIncomplete()
        }
    }

    /**
     * Because this goes through updateCodeViews, it also blanks the boxes and reports onIncomplete
     * to any listener.
     */
    fun clearCodes() {
        codes.clear()
        updateCodeViews()
    }

    /**
     * Must run once after the layout is inflated, and initData does this. Calling it again adds a
     * second watcher, so input would be copied twice, and replaces the key listener.
     */
    fun setupListeners() {
        findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // setText("") on the next line re-enters afterTextChanged with empty text, and
                // this check ignores that call, so the field never keeps input between calls.
                if (s.isNotEmpty()) {
                    findViewById<EditText>(R.id.et_code).setText("")
                    // Once codeLength entries are held, further input is dropped but still
                    // cleared. Below that, a pasted or autofilled whole code replaces what was
                    // typed, and other text fills the remaining slots up to codeLength.
                    if (codes.size < codeLength) {
                        if (s.length >= codeLength) codes.clear()
                        // Worked examples: with one entry held, typing "57" clears nothing and the
                        // loop runs min(2, 3) = 2 times, giving three entries. With two entries
                        // held, pasting "123456" clears them and the loop runs min(6, 4) = 4
                        // times, giving "1234".
                        for (i in 0 until minOf(s.length, codeLength - codes.size)) {
                            codes.add(s[i].toString())
                        }
                        updateCodeViews()
                    }
                }
            }
        })
        // Since the field is kept empty, deletions arrive here as key events. Only ACTION_DOWN
        // removes an entry, so one press removes one character. Returning true consumes the event,
        // and false with no entries leaves it to the EditText.
        findViewById<EditText>(R.id.et_code).setOnKeyListener { _: View?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && codes.size > 0) {
                codes.removeAt(codes.size - 1)
                updateCodeViews()
                true
            } else {
                false
            }
        }
    }



    /**
     * Every box and line is reset first, and then the box at index codes.size is marked selected;
     * for example, two entries select tv_code3.
     */
    fun updateCodeBackgrounds() {
        val lineColor: Int = ContextCompat.getColor(context, R.color.line_dark)
        val activeLineColor: Int = ContextCompat.getColor(context, R.color.theme_yellow)
        val lightLineColor: Int = ContextCompat.getColor(context, R.color.line)

        //set line color
        findViewById<View>(R.id.v1)
            .setBackgroundColor(lineColor)
        findViewById<View>(R.id.v2)
            .setBackgroundColor(lineColor)
        findViewById<View>(R.id.v3)
            .setBackgroundColor(lineColor)
        findViewById<View>(R.id.v4)
            .setBackgroundColor(lineColor)

        findViewById<View>(R.id.v1)
            .background = ContextCompat.getDrawable(context, R.drawable.bg_code_selected)
        findViewById<View>(R.id.v2)
            .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
        findViewById<View>(R.id.v3)
            .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
        findViewById<View>(R.id.v4)
            .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)

        findViewById<TextView>(R.id.tv_code2)
            .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
        findViewById<TextView>(R.id.tv_code3)
            .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
        findViewById<TextView>(R.id.tv_code4)
            .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)

        findViewById<View>(R.id.v5)
            .setBackgroundColor(lineColor)
        findViewById<View>(R.id.v6)
            .setBackgroundColor(lineColor)
        if (codes.size == 0) {
            findViewById<TextView>(R.id.tv_code1)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_selected)
        }
        if (codes.size == 1) {
            findViewById<TextView>(R.id.tv_code1)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code2)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_selected)
        }
        if (codes.size == 2) {
            findViewById<TextView>(R.id.tv_code1)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code2)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code3)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_selected)
        }
        if (codes.size == 3) {
            findViewById<TextView>(R.id.tv_code1)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code2)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code3)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code4)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_selected)
        }
        // With all four entered, tv_code4 keeps the selected style and line v5 takes the theme
        // colour.
        if (codes.size == 4) {
            findViewById<TextView>(R.id.tv_code1)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code2)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code3)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code4)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_selected)

            findViewById<View>(R.id.v5)
                .setBackgroundColor(activeLineColor)
        }
        if (codes.size == 5) {
            findViewById<TextView>(R.id.tv_code1)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code2)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code3)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_unselected)
            findViewById<TextView>(R.id.tv_code4)
                .background = ContextCompat.getDrawable(context, R.drawable.bg_code_selected)

            findViewById<View>(R.id.v5)
                .setBackgroundColor(lightLineColor)
            findViewById<View>(R.id.v6)
                .setBackgroundColor(activeLineColor)
        }
    }



    /**
     * Positions past codes.size get an empty string, so a deleted character disappears from its
     * box. The views are updated before the listener is notified, so the listener sees the new
     * state on screen.
     */
    fun updateCodeViews() {
        val code1 = if (codes.size >= 1) codes[0] else ""
        val code2 = if (codes.size >= 2) codes[1] else ""
        val code3 = if (codes.size >= 3) codes[2] else ""
        val code4 = if (codes.size >= 4) codes[3] else ""
        val code5 = if (codes.size >= 5) codes[4] else ""
        val code6 = if (codes.size >= 6) codes[5] else ""
        findViewById<TextView>(R.id.tv_code1).text = code1
        findViewById<TextView>(R.id.tv_code2).text = code2
        findViewById<TextView>(R.id.tv_code3).text = code3
        findViewById<TextView>(R.id.tv_code4).text = code4
        findViewById<TextView>(R.id.tv_code5).text = code5
        findViewById<TextView>(R.id.tv_code6).text = code6
        updateCodeBackgrounds()
        notifyListener()
    }

    fun showKeyboardDelayed() {
        // View.postDelayed runs the block on the UI thread 200 ms later; focus is requested before
        // KeyboardUtils.showKeyboard is called for the same field.
        findViewById<EditText>(R.id.et_code).postDelayed({
            findViewById<EditText>(R.id.et_code).requestFocus()
            val codeField = findViewById<EditText>(R.id.et_code)
            KeyboardUtils.showKeyboard(context, codeField)
        }, 200)
    }

    /**
     * The attribute array is not read here; this only installs the input handling and schedules
     * the keyboard.
     */
    override fun initData(array: TypedArray?) {
        setupListeners()
        showKeyboardDelayed()
    }

    fun setOnInputListener(listener: OnInputListener?) {
        this.listener = listener
    }

    override fun attrId(): IntArray? = null

    override fun layoutId(): Int = R.layout.view_phone_code
}
