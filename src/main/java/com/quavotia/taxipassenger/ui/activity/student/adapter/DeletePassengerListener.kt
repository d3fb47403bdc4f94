/*
 * Handles the confirm button of the delete-passenger dialog. It closes the dialog, then posts an
 * AddStudentEvent with the contact id, the session phone and the row position for a bus
 * subscriber.
 */
package com.quavotia.taxipassenger.ui.activity.student.adapter

import android.view.View

import com.quavotia.taxipassenger.ui.activity.student.event.AddStudentEvent
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.requestbody.ContactListResponse

import session.UserSession

class DeletePassengerListener(
    val itemData: ContactListResponse,
    val adapterPosition: Int
) : BaseDialog.OnClickListener<View> {

    override fun onClick(dialog: BaseDialog?, view: View?) {
        // A null dialog is skipped, but the event is still posted.
        dialog?.dismiss()
        //删除乘车人
        AppEvent.bus.post(AddStudentEvent(itemData.id, UserSession.phone,adapterPosition))
    }

}
