/*
 * Builds a full-screen, bottom-anchored, cancelable dialog that shows the details of a ride
 * record. The Builder's init inflates layout_dialog_details and stores intentType. Only then does
 * it run initViews, which finds the calendar and flexbox, picks the month or week section by
 * intentType, and wires both close controls to dismiss. Callers then fill the dialog with
 * bindRecord for the text fields and addDateTags for the date chips, and both rely on views looked
 * up during init.
 */
package com.quavotia.taxipassenger.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import util.setVisible
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.student.widget.CalendarView
import com.quavotia.taxipassenger.utils.PickerUtils
import com.quavotia.taxipassenger.utils.TimeFormatUtils
import com.quavotia.taxipassenger.widget.TaxiFlexboxLayout
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.requestbody.MonthRecordResult
import app.ui.setDebouncedClickListener
import app.taxi.ui.CalendarDayItem
import app.ext.toTwoDigits
import java.util.Calendar

class LookDetailsDialog {

    class Builder(context: Context,intentType:String) : BaseDialog.Builder<LookDetailsDialog.Builder>(context) {
         /**
          * Both lateinit views are assigned in initViews during init, so addDateTags can use
          * flexboxLayout on any builder that finished construction.
          */
         lateinit var calendar: CalendarView
         lateinit var flexboxLayout : TaxiFlexboxLayout
         private lateinit var contentView: View
         /**
          * The "0" default is overwritten in init, because property initializers run before a
          * later init block.
          */
         var intentType ="0"

        init {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_details, null)
            setContentView(contentView)
            this.intentType = intentType//1是包月
            setWidth(WindowManager.LayoutParams.MATCH_PARENT) //宽度占满屏
            setHeight(WindowManager.LayoutParams.MATCH_PARENT) //高度占满屏
            setGravity(Gravity.BOTTOM) //位置在底部
            setCancelable(true)
            // initViews must come after the intentType assignment above; otherwise it would read
            // "0" and always show the week section.
            initViews()
        }


        /**
         * Formats the departure time as HH:mm and writes it into the inflated layout, along with
         * the pickup and drop-off addresses, the travel cycle and the planned versus completed
         * trip counts; it sets text only and changes no visibility.
         */
        @SuppressLint("SetTextI18n")
        fun bindRecord(itemData: MonthRecordResult) {
            val tvTransferTime: TextView = findViewById(R.id.tvReserveTime)
            tvTransferTime.text = "每天${TimeFormatUtils.formatTime(itemData.transferTime, "HH:mm")}出发"
            val tvStartAddress: TextView = findViewById(R.id.tv_start_point_name)
            tvStartAddress.text = "上车点：${itemData.startPointAddress}"
            val tvEndAddress: TextView = findViewById(R.id.tv_end_point_name)
            tvEndAddress.text = "下车点：${itemData.endPointAddress}"
            val tvTravelCycle: TextView = findViewById(R.id.tv_start_end_time)
            tvTravelCycle.text = itemData.travelCycle
            val tvTotalCount: TextView = findViewById(R.id.tv_total)
            tvTotalCount.text = "合计${itemData.totalCountNum}次 完成${itemData.totalCompleteNum} 次"
        }

        /**
         * Each string must be in yyyy-MM-dd form and is parsed twice: once to a Calendar for the
         * label and once to a Date stored in the item. Items are appended and never cleared, so
         * tags from earlier calls stay in the list.
         */
        fun addDateTags(dateList: List<String>) {
            dateList.forEach { date->
                val calendar = PickerUtils.parseCalendar(date, "yyyy-MM-dd")
                val year = calendar.get(Calendar.YEAR).toTwoDigits()
                // Calendar.MONTH is zero-based, so a March date reads 2 here and becomes 3 before
                // formatting.
                val month = (calendar.get(Calendar.MONTH) + 1).toTwoDigits()
                val day = calendar.get(Calendar.DAY_OF_MONTH).toTwoDigits()
                // The chip label is the month followed directly by the day with no separator; the
                // year only feeds the weekday lookup below.
                val tagDate = "${month}${day}"
                val tagWeek = TimeFormatUtils.getWeekOfDate("${year}-${month}-${day}")
                flexboxLayout.flexBeanList.add(CalendarDayItem(tagDate, tagWeek, false, PickerUtils.parseDate(date,"yyyy-MM-dd")))
            }
            // 通知适配器刷新 UI
            flexboxLayout.refresh()
        }
        fun initViews() {
            val view = getRootView()
             calendar = view.findViewById(R.id.calendar)//日历拦截
            calendar.isIntercept(true)
             flexboxLayout = view.findViewById(R.id.taxi_flexbox)
            flexboxLayout.setIntercept(true)
            // Any value other than exactly "1", including the default, falls through to the week
            // section and the reservation hint.
            if (intentType == "1"){
                view.findViewById<LinearLayout>(R.id.ll_month_content).setVisible(true)
                view.findViewById<LinearLayout>(R.id.ll_week_content).setVisible(false)
                view.findViewById<TextView>(R.id.tv_hint).text ="此订单为月卡单，请在约定时间和地点去乘车"
            }else{//单次、预约
                view.findViewById<LinearLayout>(R.id.ll_week_content).setVisible(true)
                view.findViewById<LinearLayout>(R.id.ll_month_content).setVisible(false)
                view.findViewById<TextView>(R.id.tv_hint).text ="此订单为预约单，请在约定时间和地点去乘车"
            }
            view.findViewById<ImageView>(R.id.iv_close_details).setDebouncedClickListener{
                dismiss()
            }
            // The save button persists nothing; like the close icon, it only dismisses the dialog.
            view.findViewById<TextView>(R.id.tv_save).setDebouncedClickListener {
                dismiss()
            }
        }
    }
}
