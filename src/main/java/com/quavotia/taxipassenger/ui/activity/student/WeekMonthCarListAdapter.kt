/*
 * Binds MonthRecordResult rows onto MyStudentAdapter's layout, but sets every changing view
 * straight from the item on each bind instead of resetting defaults first. Unlike that adapter, a
 * tap on the whole row also reaches the listener, as clickLookDetails.
 */
package com.quavotia.taxipassenger.ui.activity.student

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.utils.TimeFormatUtils
import com.quadedex.respository.requestbody.MonthRecordResult

import common.ViewUtils

/**
 * The week ("0") and month ("1") card rows, on MyStudentAdapter's row layout.
 */
class WeekMonthCarListAdapter(intentType: String = "0") : BaseQuickAdapter<MonthRecordResult, BaseViewHolder>(R.layout.adapter_my_routine, null) {
    private var onMountCarListener: IonMountCarListener? = null
    /**
     * Set from the constructor argument and read on every bind; only "1" hides tv_start_name.
     */
    var mIntentType: String = intentType
    interface IonMountCarListener {
        fun clickLookDetails(item: MonthRecordResult)
        fun clickContact(item: MonthRecordResult)
        fun clickCancel(item: MonthRecordResult)
    }

    fun setOnMountCarListener(listener: IonMountCarListener) {
        onMountCarListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: MonthRecordResult) {
        val tvState = holder.getView<TextView>(R.id.tv_state_name)
        val mTvCall = holder.getView<TextView>(R.id.tv_call)
        val tvCancel = holder.getView<TextView>(R.id.tv_cancel)
        ViewUtils.setVisible(holder.getView<TextView>(R.id.tv_start_name), mIntentType != "1")
        holder.getView<TextView>(R.id.tv_start_point).text = "上车点：" + item.startPointAddress
        holder.getView<TextView>(R.id.tv_start_point1).text = "下车点：" + item.endPointAddress
        // A null driver name becomes "", so the text is just the 师傅 suffix, and the driver block
        // is then made invisible below.
        holder.getView<TextView>(R.id.tv_driver_name).text = (item.driverName ?: "") + "师傅"
        holder.getView<TextView>(R.id.tv_carno).text = item.carNo
        holder.getView<TextView>(R.id.tv_car_model_desc).text = item.travelCycle
        holder.getView<TextView>(R.id.tv_time_show).text =
            String.format("每天%s出发", TimeFormatUtils.formatTime(item.transferTime, "HH:mm"))
        holder.getView<LinearLayout>(R.id.ll_order_driverinfo).visibility =
            if (item.driverName.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        // "0" waiting for a driver, "1" accepted, "2" under way: those can still be cancelled.
        tvState.text = when (item.status) {
            "0" -> "未接单"
            "1" -> "已接单"
            "2" -> "进行中"
            "3" -> "已完单"
            "4" -> "已取消"
            "5" -> "已完结"
            "6" -> "已超期"
            else -> ""
        }
        // Only status "1" is blue; every other value, unknown ones included, is orange.
        tvState.setTextColor(Color.parseColor(if (item.status == "1") "#1472F2" else "#FE6D12"))
        // Call shows for "1" and "2", cancel for "0" and "1": "1" shows both, "2" shows only call,
        // and "3" shows neither.
        ViewUtils.setVisible(mTvCall, item.status == "1" || item.status == "2")
        ViewUtils.setVisible(tvCancel, item.status == "0" || item.status == "1")
        mTvCall.setOnClickListener { onMountCarListener?.clickContact(item) }
        tvCancel.setOnClickListener { onMountCarListener?.clickCancel(item) }
        holder.itemView.setOnClickListener { onMountCarListener?.clickLookDetails(item) }
    }
}
