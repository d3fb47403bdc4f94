/*
 * Binds each MyTripBeanItem to an item_list_my_trip row with a formatted time, the start and end
 * addresses, an amount and a colored status. Both the amount and the status depend on the order
 * status as tested by OrderFormStatus, and the two duty-cancel tests also look at the charge's
 * payment status.
 */
package com.quavotia.taxipassenger.ui.activity.trip

import androidx.core.content.ContextCompat
import util.StringUtils
import app.ui.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.model.OrderFormStatus

class MyTripAdapter : BaseQuickAdapter<MyTripBeanItem, BaseViewHolder>(R.layout.item_list_my_trip) {
    override fun convert(helper: BaseViewHolder, item: MyTripBeanItem) {
        // The timestamp is divided by 1000 and passed as epoch seconds, so 1700000000000 becomes
        // 1700000000.
        helper.setText(R.id.tv_mytrip_time,TimeUtils.formatEpochSeconds((item.timestamp / 1000),"yyyy年MM月dd日 HH:mm"))
            // 起点地址
            .setText(R.id.tv_mytrip_start_address, item.localizedStartPoint)

        // 实付金额
        if (OrderFormStatus.isWaitingPay(item.getOrderStatus()?.status)) {
            // Waiting-pay rows show the charge amount, while other rows show pay_amount, or a
            // blank when it is empty.
            helper.setText(R.id.tv_mytrip_pay_amount,  "${item.getOrderCharge()?.amount}元")
        } else {
            if (StringUtils.isNotEmpty(item.getOrderCharge()?.pay_amount))
                helper.setText(R.id.tv_mytrip_pay_amount, "${item.getOrderCharge()?.pay_amount}元")
            else
                helper.setText(R.id.tv_mytrip_pay_amount, "")
        }

        // 终点地址
        val localizedEndPoint = item.localizedEndPoint
        // An empty end point shows the grab_order text instead of a blank address.
        if (!StringUtils.isNotEmpty(localizedEndPoint))
            helper.setText(R.id.tv_mytrip_destination_address, context.getString(R.string.grab_order))
        else
            helper.setText(R.id.tv_mytrip_destination_address, localizedEndPoint)
        // 订单状态
        var statusDesc = context.getString(R.string.xingchengzhong)
        // These defaults stay unless a branch below replaces them.
        var colorResId = R.color.color_gb

        // The checks run in order and the first match wins, so a waiting-pay status never reaches
        // the duty-cancel tests; paid and duty-cancel-paid orders both show yiwancheng in the
        // default color_gb.
        if (OrderFormStatus.isPaySuccess(item.getOrderStatus()?.status)) {
            statusDesc = context.getString(R.string.yiwancheng)
        } else if (OrderFormStatus.isWaitingPay(item.getOrderStatus()?.status)) {
            statusDesc = context.getString(R.string.daizhifu)
            colorResId = R.color.d07784
        } else if (OrderFormStatus.isCancelledWithoutDutyFee(item.getOrderStatus()?.status)) {
            statusDesc = context.getString(R.string.yiquxiao)
            colorResId = R.color.d07843
        } else if (OrderFormStatus.isDutyCancelUnpaid(item.getOrderStatus()?.status, item.getOrderCharge()?.paymentStatus)) {
            statusDesc = context.getString(R.string.youzequxiao)
            colorResId = R.color.d07784
        } else if (OrderFormStatus.isDutyCancelPaid(item.getOrderStatus()?.status, item.getOrderCharge()?.paymentStatus)) {
            statusDesc = context.getString(R.string.yiwancheng)
        } else {
            // Statuses that match no test keep the xingchengzhong text but switch to color d07784.
            colorResId = R.color.d07784
        }

        helper.setText(R.id.tv_mytrip_status, statusDesc)
            .setTextColor(R.id.tv_mytrip_status, ContextCompat.getColor(context, colorResId))
    }

}
