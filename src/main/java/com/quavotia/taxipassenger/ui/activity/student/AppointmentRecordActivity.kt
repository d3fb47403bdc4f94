/*
 * Shows a paged list of appointment records and lets the user cancel a ride, call the driver, or
 * close the booking screens. Every request goes out by assigning a request value on a
 * ComplanintViewModel. Every result comes back through LiveData observers that initViews
 * registers. A record list result fills the page. A cancel result shows a toast and reloads the
 * list. A phone number result starts a call.
 */
package com.quavotia.taxipassenger.ui.activity.student

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.ui.activity.complanint.ComplanintViewModel
import com.quavotia.taxipassenger.ui.base.BaseListActivity
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.requestbody.ContactPhoneRequest
import com.quadedex.respository.requestbody.RecordCancelRequest
import com.quadedex.respository.requestbody.RecordRequest
import com.quadedex.respository.requestbody.RecordResult
import app.ext.createObserver
import manager.ActivityStack
import app.ui.PhoneCallHelper
import app.prefs.UserPrefs
import toast.ToastUtils

class AppointmentRecordActivity : BaseListActivity<RecordResult>() {
    /**
     * Created lazily on first use and scoped to this activity through ViewModelProvider.
     */
    private val complanintViewModel: ComplanintViewModel by lazy { ViewModelProvider(this).get(ComplanintViewModel::class.java) }
    /**
     * Failures and null data are ignored, so a failed request changes nothing on screen.
     */
    private fun initViewModelObserve() {
        complanintViewModel.getAppointRecordResult().observe(this, createObserver({
            it.data?.let {
                notifyDataChanged(it.result)
            }
        }, onFailed = {}))
        complanintViewModel.getRecordCancelResult().observe(this, createObserver({
            it.data?.let {
                ToastUtils.show("取消成功")
                // Reloading the list shows the cancelled record's updated status.
                reFresh()
            }
        }, onFailed = {}))
        complanintViewModel.getContactPhoneResult().observe(this, createObserver({
            it.data?.let {
                PhoneCallHelper.call(this, it)
            }

        }, onFailed = {}))


    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AppointmentRecordActivity::class.java))
        }
    }

    /**
     * The listener runs only from the neutral button, always with true. Cancel only dismisses and
     * shows a toast. Type 1 adds a single confirm button that only dismisses. Both callers use the
     * default type 0.
     */
    private fun showDialog(content:String, neutral:String, cancel:String,type:Int=0,listener:(it:Boolean)-> Unit) {
        val builder=MessageDialog.Builder(this).setTitle("提示").setContent(content)
            .setNeutralText(neutral).setCancelText(cancel).setCancelable(false)
         if (type==1){
             builder.setSingleButton(true)
             builder.setConfirmListener(BaseDialog.OnClickListener<View> { dialog, _ -> dialog?.dismiss()   })
         }
            builder.setNeutralListener(BaseDialog.OnClickListener<View> { dialog, view ->
                dialog?.dismiss()
                ToastUtils.show("确定")
                listener(true)
            } ).setCancelListener(BaseDialog.OnClickListener<View> { dialog, view ->
                dialog?.dismiss()
                ToastUtils.show("取消")
            }  ).show()
    }

    override fun getTitleText() = "预约记录"
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return MyStudentAdapter("1").apply {
            setOnMountCarListener(object : MyStudentAdapter.IonMountCarListener {
                override fun clickCancel(item: RecordResult) {
                    // A status of "0" gets the still-searching message; any other status gets the
                    // driver-is-coming message. Both paths send the same cancel request.
                    if (item.status == "0") {
                        showDialog("我们仍在努力为您寻找车辆，是否立即取消等待?","取消订单", "暂不取消" ){
                                // A null mobile or orderNo is sent as an empty string.
                                complanintViewModel.getRecordCancelRequest().value= RecordCancelRequest(item.mobile ?: "",item.orderNo ?: "")
                        }
                    } else {
                        showDialog("司机将按时来接您，取消前请和司机充分沟通","取消订单", "暂不取消" ){
                            complanintViewModel.getRecordCancelRequest().value= RecordCancelRequest(item.mobile ?: "",item.orderNo ?: "")
                        }
                    }

                }

                override fun clickContact(item: RecordResult) {
                    complanintViewModel.getContactPhoneRequest().value=ContactPhoneRequest(item.driverPhone,item.mobile,item.monthOrderNo,item.orderNo,1)
                }

                override fun clickLookDetails(item: RecordResult) {
                    with(ActivityStack){
                        // Closes both this screen and AppointmentCarActivity, returning to
                        // whatever lies below them in the stack.
                        finishActivity(AppointmentRecordActivity::class.java)
                        finishActivity(AppointmentCarActivity::class.java)
                    }

                }

            })
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun initViews(state: Bundle?) {
        super.initViews(state)
        // Observers are registered after the base views are set up, so they are in place before
        // cancel or contact requests are sent.
        initViewModelObserve()
    }

    override fun onLoadData(pageNum: Int, pageSize: Int) {
        // The page number and size are passed through unchanged, along with a fixed "2" and the
        // phone number stored in UserPrefs.
        complanintViewModel.getRecordRequest().value = RecordRequest("2",
            UserPrefs.create().getPhone(), pageNum, pageSize
        )
    }
}
