/*
 * Builds a centered, cancelable message dialog with either one or two buttons. Its init calls
 * showCancelButton(false), so the single-button row shows unless the caller asks for both, and
 * every setter returns the builder for chaining.
 */
package com.quavotia.taxipassenger.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.quavotia.taxipassenger.R
import com.quadedex.base.dialog.BaseDialog

class CallTaxiDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        init {
            setContentView(R.layout.dialog_call_taxi_layout)
            setGravity(Gravity.CENTER)
            setCancelable(true)
            showCancelButton(false)
        }

        fun setMessage(message: CharSequence?) :Builder{
            setText(R.id.tv_dialog_title, message)
            return this
        }

        fun showCancelButton(show: Boolean):Builder {
            // Only one of the two button rows is visible at a time; the other is set to GONE, so
            // it takes no space.
            if (show) {
                setVisibility(R.id.ll_double_button, View.VISIBLE)
                setVisibility(R.id.ll_single_button, View.GONE)
            } else {
                setVisibility(R.id.ll_single_button, View.VISIBLE)
                setVisibility(R.id.ll_double_button, View.GONE)
            }
            return this
        }

        /**
         * The confirm listener goes to tv_sure_confirm and the cancel listener to
         * tv_cancel_confirm; the layout decides which row holds each.
         */
        fun setConfirmListener(listener: BaseDialog.OnClickListener<View>) :Builder{
            setOnClickListener(R.id.tv_sure_confirm, listener)
            return this
        }

        fun setCancelListener(listener: BaseDialog.OnClickListener<View>):Builder {
            setOnClickListener(R.id.tv_cancel_confirm, listener)
            return this
        }

    }
}
