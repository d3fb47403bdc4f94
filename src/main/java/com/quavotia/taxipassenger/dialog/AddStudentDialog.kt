/*
 * Shows a bottom sheet with phone and name fields; on save it posts a StudentEvent carrying both
 * texts on the AppEvent bus and closes itself. Everything is wired in the builder's init, so the
 * dialog is ready as soon as the builder is constructed and the caller only needs create() and
 * show().
 */
package com.quavotia.taxipassenger.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.ViewEnabler
import app.ui.setDebouncedClickListener
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.student.event.StudentEvent
import com.quavotia.taxipassenger.widget.ClearEditText
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.eventbus.AppEvent

/**
 * 功能：添加学生信息弹窗类
 */
class AddStudentDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        /**
         * Inflated with a null parent, so the layout root's own layout params are ignored; the
         * width and gravity are set on the dialog instead.
         */
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_student_add, null)


        init {
            setContentView(dialogView)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.BOTTOM)
            setCancelable(true)

            // Runs after setContentView, because it searches that content view for its widgets.
            initViews()
        }

        /** 初始化视图 */
        fun initViews() {
            val view = getContentView()

            val saveBtn = view.findViewById<TextView>(R.id.tv_save)
            val viewEnabler = ViewEnabler(saveBtn)
            val inputEt = view.findViewById<ClearEditText>(R.id.et_phone)
            val nameEt = view.findViewById<ClearEditText>(R.id.et_name)
            viewEnabler.bindTextViews(inputEt, nameEt)

            setDebouncedClickListener(view.findViewById<TextView>(R.id.tv_save)) {
                val bus = AppEvent.bus
                // The fields are looked up and read inside the click handler, so the event carries
                // whatever text they hold at the moment save is pressed.
                val phone = view.findViewById<ClearEditText>(R.id.et_phone).text.toString()
                val name = view.findViewById<ClearEditText>(R.id.et_name).text.toString()
                bus.post(StudentEvent(phone, name))
                dismiss()
            }
            setDebouncedClickListener(view.findViewById<ImageView>(R.id.iv_close)) {
                dismiss()
            }
        }
    }
}
