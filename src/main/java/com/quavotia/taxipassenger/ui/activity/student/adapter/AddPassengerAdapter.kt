/*
 * Shows a list of passenger contacts as rows, with one row marked as selected and a delete button
 * on each row. The selection is kept as an index that is clamped to the last row when read, and
 * any change to it redraws the whole list. The delete button opens a confirm dialog. Confirming
 * hands the contact and its row position to DeletePassengerListener, which posts the deletion as
 * an event.
 */
package com.quavotia.taxipassenger.ui.activity.student.adapter

import app.ext.maskPhoneNumber

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quadedex.respository.requestbody.ContactListResponse

import kotlinx.android.synthetic.main.layout_add_student_item.view.*

class AddPassengerAdapter(data: MutableList<ContactListResponse>)
    : BaseQuickAdapter<ContactListResponse, BaseViewHolder>(R.layout.layout_add_student_item, data) {

    var mSelectPosition = 0

    // Setting the index only has an effect when it differs from the clamped current value, so
    // repeated sets do not trigger a redraw.
    var selectPosition: Int
        get() {
            // Clamps the stored index to the last row. With 3 rows and mSelectPosition 5, this
            // returns 2. With no rows it returns -1, which matches no row.
            return if (data.size - 1 < mSelectPosition) data.size - 1 else mSelectPosition
        }
        set(int) {
            if (selectPosition == int) return
            mSelectPosition = int
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: ContactListResponse) {
        holder.itemView.run {
            // The icon, the name and the row container share one activated state, taken from
            // whether this row's position equals the clamped selection.
            iv_select.isActivated = 	selectPosition == holder.adapterPosition
            tv_name.isActivated = 	selectPosition == holder.adapterPosition
            cl_add_student.isActivated =	selectPosition == holder.adapterPosition

            // The mobile number is masked and appended to the name only when it is present.
            // Otherwise only the name is shown.
            if (item.passengersMobile != null){
            tv_name.text = "${item.passengersName} ${item.passengersMobile?.maskPhoneNumber()}"
        } else {
            tv_name.text = item.passengersName
        }
            iv_delete.setOnClickListener {
                // The position is read when the button is clicked, so the event carries the row's
                // position at that moment.
                deletePassengerDialog(item, holder.adapterPosition)
            }
        }
    }
    //删除乘车人Dialog
    private fun deletePassengerDialog(itemData: ContactListResponse, adapterPosition: Int) {
        MessageDialog.Builder(context)
            .setContent("确认删除？")
            .setCancelText("取消")
            .setNeutralText("确认")
            .setCancelListener(DismissDialogListener)
            .setCancelable(false)
            .setNeutralListener(DeletePassengerListener(itemData,adapterPosition))
            .show()
    }
}
