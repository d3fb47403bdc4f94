/*
 * Binds each RecordResult to a row of adapter_my_routine: addresses, driver, reserve time and a
 * status label whose text, colour and visible controls follow item.status. Because rows are
 * recycled, every bind first resets the row to its default look and then lets the status branch
 * change it. The call and cancel texts hand this row's item to the listener set through
 * setOnMountCarListener.
 */
package com.quavotia.taxipassenger.ui.activity.student

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.utils.TimeFormatUtils
import com.quadedex.respository.requestbody.RecordResult

import common.ViewUtils

/**
 * Stored as mIntentType; the value "1" hides tv_start_name on every row.
 */
class MyStudentAdapter(intentType: String = "0") : BaseQuickAdapter<RecordResult, BaseViewHolder>(R.layout.adapter_my_routine, null) {
    /**
     * Stays null until setOnMountCarListener is called; the click lambdas use ?., so taps do
     * nothing until then.
     */
    private var onMountCarListener: IonMountCarListener? = null
    /**
     * Public and read on every bind, so a change shows only in rows bound afterwards, for example
     * after a notify call.
     */
    var mIntentType:String = "0"
    interface IonMountCarListener {
        fun clickLookDetails(result: RecordResult)
        fun clickContact(result: RecordResult)
        fun clickCancel(result: RecordResult)
    }

    fun setOnMountCarListener(listener: IonMountCarListener) {
        onMountCarListener = listener
    }
    init {
        mIntentType = intentType
    }
    override fun convert(holder: BaseViewHolder, item: RecordResult) {
        val cv_order_front = holder.getView<CardView>(R.id.cv_order_front)
        val tv_car_model_desc = holder.getView<TextView>(R.id.tv_car_model_desc)
        val tv_time_show = holder.getView<TextView>(R.id.tv_time_show)
        val tv_state_name = holder.getView<TextView>(R.id.tv_state_name)
        // Views are recycled, so each bind first restores the defaults (orange state text, driver
        // info, call and cancel shown, full alpha) before the status branch changes them.
        // Otherwise a row reused from a finished order would keep its 0.4 alpha or hidden views.
        tv_state_name.setTextColor(Color.parseColor("#FE6D12"))
        // Compared as a string: only exactly "1" hides it, while "0", "" or any other value shows
        // it.
        ViewUtils.setVisible( holder.getView<TextView>(R.id.tv_start_name),mIntentType != "1")
        val ll_order_driverinfo = holder.getView<LinearLayout>(R.id.ll_order_driverinfo)
        val mIvHead = holder.getView<ImageView>(R.id.iv_driver_header)
        val tv_driver_name = holder.getView<TextView>(R.id.tv_driver_name)
        val tv_carno = holder.getView<TextView>(R.id.tv_carno)
        val tv_start_point = holder.getView<TextView>(R.id.tv_start_point)
        val tv_start_point1 = holder.getView<TextView>(R.id.tv_start_point1)
        tv_start_point.text = "上车点：" + item.startPointAddress
        tv_start_point1.text = "下车点：" + item.endPointAddress
        val mTvCall = holder.getView<TextView>(R.id.tv_call)
        val tvCancel = holder.getView<TextView>(R.id.tv_cancel)
        // Reset to visible on every bind because states 2 to 5 hide it.
        ViewUtils.setVisible(tvCancel,true)
        val llCommentInfo = holder.getView<LinearLayout>(R.id.ll_comment_info)
        tv_driver_name.text = item.driverName + "师傅"
        tv_carno.text = item.carNo
        ViewUtils.setVisible(ll_order_driverinfo,true)
        ViewUtils.setVisible(mTvCall,true)
        cv_order_front.alpha = 1f
        ViewUtils.setVisible(llCommentInfo,true)
        // Date, one space, then clock, all from the same reserveTime.
        tv_car_model_desc.text = TimeFormatUtils.formatDate(item.reserveTime).toString() + " "+TimeFormatUtils.formatClock(item.reserveTime)
        // The same clock value goes into the departure template; if formatClock gives 08:30, the
        // text is 08:30出发.
        tv_time_show.text = String.format("%s出发", TimeFormatUtils.formatClock(item.reserveTime))
        // status is a String, so only the exact strings "0" to "6" select a branch.
        val status = item.status
        // A status outside "0" to "6" changes nothing here, so the row keeps the defaults set
        // above.
        when (status) {
            "0" -> {
                //未接单
                tv_state_name.text = "未接单"
                tv_state_name.setTextColor(Color.parseColor("#FE6D12"))
                // INVISIBLE, not GONE, so the driver block still takes up its space in the card.
                ll_order_driverinfo.setVisibility(View.INVISIBLE)
                // With no driver yet, the call text is hidden too; cancel keeps its default
                // visibility.
                ViewUtils.setVisible(mTvCall,false)
            }

            "1" -> {
                //已接单
                tv_state_name.text = "已接单"
                // Accepted is the only state drawn in blue; the other known states use orange,
                // green, translucent black or black.
                tv_state_name.setTextColor(Color.parseColor("#1472F2"))
            }

            "2" -> {
                //进行中
                tv_state_name.text = "进行中"
                // Under way: call and cancel are both hidden, and the driver block keeps its
                // default visibility.
                tv_state_name.setTextColor(Color.parseColor("#FE6D12"))
                ViewUtils.setVisible(llCommentInfo,true)
                ViewUtils.setVisible(mTvCall,false)
                ViewUtils.setVisible(tvCancel,false)
            }

            "3" -> {
                //已完单
                tv_state_name.text = "已完单"
                // Completed: green label, no call or cancel, driver info kept.
                tv_state_name.setTextColor(Color.parseColor("#1DD58D"))
                ViewUtils.setVisible(mTvCall,false)
                ViewUtils.setVisible(tvCancel,false)
            }

            "4" -> {
                //已取消
                tv_state_name.text = "已取消"
                // #59000000 is black at alpha 0x59, about 35% opacity, so the label reads as grey.
                tv_state_name.setTextColor(Color.parseColor("#59000000"))
                ViewUtils.setVisible(mTvCall,false)
                ViewUtils.setVisible(tvCancel,false)
                // For a cancelled order, the comment block shows only when a driver name is
                // present.
                ViewUtils.setVisible(llCommentInfo,!TextUtils.isEmpty(item.driverName))
            }

            "5" -> {
                //已完结
                tv_state_name.text = "已完结"
                tv_state_name.setTextColor(Color.parseColor("#000000"))
                ViewUtils.setVisible(mTvCall,false)
                ViewUtils.setVisible(tvCancel,false)
                // State 5 hides the driver block, dims the card and drops the comment block, along
                // with call and cancel.
                ll_order_driverinfo.setVisibility(View.INVISIBLE)
                // Finished orders are dimmed to 40% opacity; the default of 1f above undoes this
                // when the view is rebound.
                cv_order_front.alpha = 0.4f
                ViewUtils.setVisible(llCommentInfo,false)
            }

            "6" -> {
                //已超期
                tv_state_name.text = "已超期"
                // Like 5, state 6 dims the card and hides the comment block, but it keeps the
                // driver block, call and cancel from the defaults.
                tv_state_name.setTextColor(Color.parseColor("#000000"))
                cv_order_front.alpha = 0.4f
                ViewUtils.setVisible(llCommentInfo,false)
            }
        }
        // Listeners are set again on every bind so the callbacks receive this row's item, not the
        // one the holder last showed.
        mTvCall.setOnClickListener { onMountCarListener?.clickContact(item) }
        tvCancel.setOnClickListener { onMountCarListener?.clickCancel(item) }
    }
}
