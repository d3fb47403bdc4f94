/*
 * Shows a paged list of month-order records for the phone number stored in UserPrefs, and lets the
 * user view a record's details, cancel it or call its driver. Each action writes a request object
 * into a LiveData on the shared ComplanintViewModel. The matching result LiveData is observed in
 * initViewModelObserve, which updates the list, shows a toast and reloads, or dials. The observers
 * are registered in initViews, so responses reach the screen only after that setup has run.
 */
package com.quavotia.taxipassenger.ui.activity.student.month

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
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
import app.prefs.UserPrefs
import app.ext.createObserver

class MyWeekCardListActivity : BaseListActivity<MonthRecordResult>() {
    /**
     * Created on first use and scoped to this activity, so the adapter callbacks and the observers
     * work on the same view model instance.
     */
    private val complanintViewModel: ComplanintViewModel by lazy { ViewModelProvider(this).get(ComplanintViewModel::class.java) }
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        var adapter = WeekMonthCarListAdapter("0")
        adapter.setOnMountCarListener(object : WeekMonthCarListAdapter.IonMountCarListener {
            override fun clickLookDetails(item: MonthRecordResult) {
                LookDetailsDialog.Builder(this@MyWeekCardListActivity, "0").apply { bindRecord(item) }.show()
            }

            override fun clickCancel(item: MonthRecordResult) {
                // Status "0" selects the first prompt, and any other status, including null,
                // selects the second. Both confirm paths send the same MonthCancelRequest, with a
                // null mobile or order number replaced by an empty string.
                if (item.status == "0") {
                    showDialog("我们仍在努力为您寻找车辆，是否立即取消等待?", "取消订单", "暂不取消", onResult = {
                        complanintViewModel.getMonthCancelRequest().value =
                            MonthCancelRequest(
                                item.mobile ?: "",
                                item.monthOrderNo ?: ""
                            )
                    })
                } else {
                    showDialog("司机将按时来接您，取消前请和司机充分沟通", "取消订单", "暂不取消", onResult = {
                        complanintViewModel.getMonthCancelRequest().value =
                            MonthCancelRequest(
                                item.mobile ?: "",
                                item.monthOrderNo ?: ""
                            )
                    })
                }
            }

            override fun clickContact(item: MonthRecordResult) {
                // The result is handled by the contact observer below, which dials the number the
                // server returns rather than item.driverPhone directly.
                complanintViewModel.getContactPhoneRequest().value = ContactPhoneRequest(
                    item.driverPhone,
                    item.mobile,
                    item.monthOrderNo,
                    "",
                    1
                )                //联系司机

            }

        })
        return adapter

    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // LiveData delivers results to these observers only while this activity is at least
        // started.
        initViewModelObserve()


    }

    private fun initViewModelObserve() {
        complanintViewModel.getMonthRecordResult().observe(this, createObserver(
            onSuccess = {
                it.data?.let {
                    // A success with null data leaves the list unchanged, and failures are ignored
                    // without any message.
                    notifyDataChanged(it.result)
                }
            },
            onFailed = {

            },
        ))
        complanintViewModel.getMonthCancelResult().observe(this, createObserver(
            onSuccess = {
                it.data?.let {
                    // On true the list is reloaded through reFresh so the cancelled record shows
                    // its new state. On false only a toast appears, and null data does nothing.
                    if (it) {
                        ToastUtils.show("取消成功")
                        reFresh()
                    } else {
                        ToastUtils.show("取消失败")
                    }
                }
            },
            onFailed = {

            }
        ))

        complanintViewModel.getContactPhoneResult().observe(this,createObserver(
        onSuccess={
            it.data?.let {
                PhoneCallHelper.call(this, it)
            }

        },
            onFailed={

            }))
    }

    override fun getTitleText(): String {
        return "预约记录"
    }

    /**
     * Called by the base list with the page to fetch. Each call replaces the request value, which
     * triggers a new load answered through getMonthRecordResult.
     */
    override fun onLoadData(pageNum: Int, pageSize: Int) {
        complanintViewModel.getMonthRecordRequest().value =
            RecordRequest("2", UserPrefs.create().getPhone(), pageNum, pageSize)
    }

    private fun showDialog(
        content: String,
        neutralText: String,
        cancelText: String,
        type: Int = 0,
        onResult: (Boolean) -> Unit
    ) {
        val builder = MessageDialog.Builder(this)
            .setTitle("提示")
            .setContent(content)
            .setNeutralText(neutralText)
            .setCancelText(cancelText)
            .setCancelable(false)

        // Type 1 switches the dialog to a single button whose confirm action only dismisses it.
        if (type == 1) {
            builder.setSingleButton(true)
            builder.setConfirmListener { dialog, _ -> dialog?.dismiss() }
        }

        // The neutral button is the confirming action: it dismisses the dialog and then calls
        // onResult(true). The cancel button only dismisses, so onResult is never called with
        // false.
        builder.setNeutralListener { dialog, _ ->
            dialog?.dismiss()
            onResult(true)
        }.setCancelListener { dialog, _ -> dialog?.dismiss() }
            .show()
    }

    companion object {
        /**
         * No extras are passed, because the screen reads the phone from UserPrefs itself.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MyWeekCardListActivity::class.java))
        }
    }

}
