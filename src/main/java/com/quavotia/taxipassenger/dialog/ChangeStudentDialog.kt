/*
 * Builds a bottom sheet that lists saved passengers in a RecyclerView. Tapping a row records its
 * position in the adapter, and the confirm button hands that adapter to a callback supplied by the
 * caller before closing. setPassengers fills the list, or for a null or empty list swaps the main
 * layout for an empty layout. Two add buttons close this dialog and open AddStudentDialog in its
 * place. All views are wired in init, so the setters can be called right after construction.
 */
package com.quavotia.taxipassenger.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.setDebouncedClickListener
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.student.adapter.AddPassengerAdapter
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.requestbody.ContactListResponse

/**
 * 功能：更换乘车人弹窗类
 */
class ChangeStudentDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        lateinit var passengerAdapter: AddPassengerAdapter
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_student_change, null)

        /**
         * Must stay above the init block: property initializers and init run in declaration order,
         * so contacts has to exist before initViews passes it to the adapter.
         */
        private val contacts = mutableListOf<ContactListResponse>()
        /**
         * Defaults to a no-op, so pressing confirm without setOnConfirm only closes the dialog.
         */
        private var confirmCallback: (AddPassengerAdapter) -> Unit = {}
        private var emptyVisible: Boolean = false


        init {
            setContentView(dialogView)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.BOTTOM)
            setCancelable(true)

            initViews()
        }

        /** 初始化视图 */
        fun initViews() {
            val view = getContentView()

            val tvConfirmChange = view.findViewById<TextView>(R.id.tv_confirm_change)
            tvConfirmChange.text = "确定更换乘车人"
            setDebouncedClickListener(view.findViewById<ImageView>(R.id.iv_close)) {
                dismiss()
            }
            setDebouncedClickListener(view.findViewById<TextView>(R.id.tv_add_student2)) {
                dismiss()
                AddStudentDialog.Builder(view.context).create().show()
            }
            setDebouncedClickListener(view.findViewById<TextView>(R.id.tv_add_student)) {
                dismiss()
                AddStudentDialog.Builder(view.context).create().show()
            }

            passengerAdapter = AddPassengerAdapter(contacts)
            view.findViewById<RecyclerView>(R.id.rv_add_passenger).setLayoutManager(LinearLayoutManager(view.context))
            view.findViewById<RecyclerView>(R.id.rv_add_passenger).setAdapter(passengerAdapter)

            // This empty view belongs to the adapter and is separate from empty_layout, which
            // setEmptyVisible toggles.
            val emptyView = LayoutInflater.from(view.context).inflate(R.layout.layout_empty_student_add, null)
            passengerAdapter.setEmptyView(emptyView)
            // Only the selected position is stored here; the confirm callback reads it from the
            // adapter.
            passengerAdapter.setOnItemClickListener { _, _, position ->
                passengerAdapter.selectPosition = position
            }

            //确定更换
            setDebouncedClickListener(tvConfirmChange) {
                confirmCallback.invoke(passengerAdapter)
                dismiss()
            }

        }

        /** 设置乘车人列表 */
        fun setPassengers(list: List<ContactListResponse>?): Builder {
            if (list.isNullOrEmpty()) {
                setEmptyVisible(true)
            } else {
                // A non-empty list replaces the adapter's data but leaves the empty and root
                // layouts at the visibility they already had.
                passengerAdapter.setList(list)
            }
            return this
        }

        /** 设置为空的显示 */
        fun setEmptyVisible(isShow: Boolean): Builder {
            emptyVisible = isShow
            if (isShow) {
                setVisibility(R.id.empty_layout, View.VISIBLE)
                setVisibility(R.id.root_layout, View.GONE)
            } else {
                setVisibility(R.id.empty_layout, View.GONE)
                setVisibility(R.id.root_layout, View.VISIBLE)
            }
            return this
        }

        /** 设置确认回调 */
        fun setOnConfirm(callback: (AddPassengerAdapter) -> Unit): Builder {
            confirmCallback = callback
            return this
        }


    }
}
