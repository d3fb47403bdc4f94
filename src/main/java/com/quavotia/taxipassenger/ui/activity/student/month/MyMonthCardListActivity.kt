/*
 * Shows the signed-in user's student monthly-card orders as a paged list, and each row can cancel
 * its order, call the driver or open a details dialog. The base list activity asks for pages
 * through onLoadData, which posts a RecordRequest into the shared ComplanintViewModel. Row actions
 * also only write request values into that ViewModel. Every outcome comes back through the
 * observers registered in initViews, which fill the list, show a toast and refresh, or start a
 * phone call.
 */
package com.quavotia.taxipassenger.ui.activity.student.month

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.ext.createObserver
import app.prefs.UserPrefs
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quavotia.taxipassenger.dialog.LookDetailsDialog
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.ui.activity.complanint.ComplanintViewModel
import com.quavotia.taxipassenger.ui.activity.student.WeekMonthCarListAdapter
import com.quavotia.taxipassenger.ui.base.BaseListActivity
import com.quadedex.respository.requestbody.ContactPhoneRequest
import com.quadedex.respository.requestbody.MonthCancelRequest
import com.quadedex.respository.requestbody.MonthRecordResult
import com.quadedex.respository.requestbody.RecordRequest
import app.ui.PhoneCallHelper
import toast.ToastUtils

class MyMonthCardListActivity : BaseListActivity<MonthRecordResult>() {

    /**
     * Created lazily on first use and scoped to this activity, so the request setters and the
     * observers share one ViewModel instance.
     */
    private val complanintViewModel: ComplanintViewModel by lazy {
        ViewModelProvider(this).get(ComplanintViewModel::class.java)
    }

    companion object {
        /**
         * Starts with no extras, because the list reads the phone from stored user prefs instead.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MyMonthCardListActivity::class.java))
        }
    }

    override fun getTitleText(): String {
        return "我的学生月卡"
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // onLoadData only posts requests, so without these observers loaded pages, cancel results
        // and phone numbers would never reach the screen.
        initViewModelObserve()
    }

    override fun getAdapter(): BaseQuickAdapter<MonthRecordResult, *> {
        val adapter = WeekMonthCarListAdapter("1")
        adapter.setOnMountCarListener(object : WeekMonthCarListAdapter.IonMountCarListener {
            override fun clickCancel(item: MonthRecordResult) {
                // Status "0" gets the still-searching-for-a-vehicle message, while any other
                // status, including null, asks the user to talk with the driver first; both
                // confirm to the same cancel request.
                if (item.status == "0") {
                    showDialog(
                        content = "我们仍在努力为您寻找车辆，是否立即取消等待?",
                        neutralText = "取消订单",
                        cancelText = "暂不取消"
                    ) {
                        // A null mobile or order number is sent as an empty string rather than
                        // stopping the request.
                        complanintViewModel.getMonthCancelRequest().value =
                            MonthCancelRequest(item.mobile ?: "", item.monthOrderNo ?: "")
                    }
                } else {
                    showDialog(
                        content = "司机将按时来接您，取消前请和司机充分沟通",
                        neutralText = "取消订单",
                        cancelText = "暂不取消"
                    ) {
                        complanintViewModel.getMonthCancelRequest().value =
                            MonthCancelRequest(item.mobile ?: "", item.monthOrderNo ?: "")
                    }
                }
            }

            override fun clickContact(item: MonthRecordResult) {
                // The 2 and the empty fourth argument are fixed values; the number to dial arrives
                // through getContactPhoneResult.
                complanintViewModel.getContactPhoneRequest().value =
                    ContactPhoneRequest(item.driverPhone, item.mobile, item.monthOrderNo, "", 2)
            }

            override fun clickLookDetails(item: MonthRecordResult) {
                LookDetailsDialog.Builder(this@MyMonthCardListActivity, "1").apply { bindRecord(item) }.show()
            }
        })
        return adapter
    }

    override fun onLoadData(pageNum: Int, pageSize: Int) {
        // pageNum and pageSize come from the base list's paging, and the phone is read again on
        // each load, so rows follow whichever user is stored at that moment.
        complanintViewModel.getMonthRecordRequest().value = RecordRequest(
            "1",
            UserPrefs.create().getPhone(),
            pageNum,
            pageSize
        )
    }


    private fun initViewModelObserve() {
        // A null payload is ignored and the empty onFailed drops errors, so a failed page leaves
        // the list unchanged.
        complanintViewModel.getMonthRecordResult().observe(this, createObserver({ resource ->
            val data = resource.data
            data?.let {
                notifyDataChanged(it.result)
            }
        }, onFailed = {
        }))

        complanintViewModel.getMonthCancelResult().observe(this, createObserver({ resource ->
            val data = resource.data

            data?.let {
                // Only true calls reFresh to reload the list; false shows a failure toast and null
                // shows nothing.
                if (it) {
                    ToastUtils.show("取消成功")
                    reFresh()
                } else {
                    ToastUtils.show("取消失败")
                }
            }
        }, onFailed = {
        }))

        complanintViewModel.getContactPhoneResult().observe(this, createObserver({ resource ->
            val data = resource.data

            data?.let {
                // Hands the returned number to PhoneCallHelper with this activity as the context.
                PhoneCallHelper.call(this@MyMonthCardListActivity, it)
            }
        }, onFailed = {
        }))
    }

    /**
     * buttonMode defaults to 0, so both callers here get only the neutral and cancel buttons, and
     * onResult is only ever called with true.
     */
    private fun showDialog(
        content: String,
        neutralText: String,
        cancelText: String,
        buttonMode: Int = 0,
        onResult: (Boolean) -> Unit
    ) {
        val builder = MessageDialog.Builder(this)
            .setTitle("提示")
            .setContent(content)
            .setNeutralText(neutralText)
            .setCancelText(cancelText)
            .apply {
                // Made non-cancelable so the dialog is meant to close through its buttons.
                setCancelable(false)

                // Mode 1 adds a single confirm button that only closes the dialog
                if (buttonMode == 1) {
                    setSingleButton(true)
                    setConfirmListener { dialog, _ -> dialog?.dismiss() }
                }
            }
        // Dismisses before running onResult, so the cancel request is posted after the dialog
        // closes; the cancel button only dismisses.
        builder.setNeutralListener { dialog, _ ->
            dialog?.dismiss()
            onResult(true)
        }.setCancelListener { dialog, _ ->
            dialog?.dismiss()
        }.show()
    }

}
