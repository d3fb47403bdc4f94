/*
 * Builds a bottom-anchored dialog where the user picks days from today and the next six, plus one
 * hour-and-minute time that applies to all of them. The constructor first reads any preselected
 * items to seed the day count and time. It then builds seven day items into the flexbox layout and
 * finally embeds an hour/minute picker. The picker's change listener and the flexbox's checked
 * listener both write the shared selectedDays and selectedTime fields and redraw the summary
 * label. Saving hands the checked items, each carrying its own date plus the picked time, to the
 * callback set through setCallback.
 */
package com.quavotia.taxipassenger.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.utils.DebugLog
import com.quavotia.taxipassenger.utils.TimeFormatUtils
import com.quavotia.taxipassenger.widget.TaxiFlexboxLayout
import com.quadedex.base.dialog.BaseDialog

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import app.util.parseIntOrDefault

import com.bigkoo.pickerview.builder.TimePickerBuilder

import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener

import toast.ToastUtils

import com.bigkoo.pickerview.view.TimePickerView

import app.taxi.ui.CalendarDayItem

import app.ext.toTwoDigits

class SelectCarTimeDialog {
    class Builder(context: Context, selectBeanList: List<CalendarDayItem>) :
        BaseDialog.Builder<Builder>(context) {
        private val contentView: View
        private lateinit var flexboxLayout: TaxiFlexboxLayout
        private lateinit var timeValueView: TextView
        private lateinit var frameLayout: FrameLayout
        private lateinit var titleView: TextView

        private lateinit var timePicker: TimePickerView
        /**
         * Receives the checked day items on save. The default set in init does nothing, so a
         * caller must use setCallback to get any result.
         */
        var callback: (
            selectedDays: String,
            selectedDate: MutableList<CalendarDayItem>,
            dialog: Builder
        ) -> Unit
            private set

        /**
         * Holds whatever string the flexbox last reported. In multi-select mode that is a count of
         * days; otherwise it is a month-day text such as "0312". It starts as "0", or as the
         * number of preselected items.
         */
        private var selectedDays: String
        /**
         * Time of day as HH:mm. It is shown in the summary label and refreshed whenever the picker
         * opens or its wheels move.
         */
        private var selectedTime: String
        /**
         * Date of the last preselected item, or null when none was passed. It decides the picker's
         * starting time and each day item's time.
         */
        private var selectedDate: Date? = null
        private var selectBeanList: List<CalendarDayItem>

        init {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_car_time, null)
            selectedDays = "0"
            selectedTime = formatTime(Calendar.getInstance().time)
            this.selectBeanList = ArrayList<CalendarDayItem>()
            // setContentView must come before initViews, which looks its views up through
            // getContentView.
            setContentView(R.layout.dialog_select_car_time)
            this.selectBeanList = selectBeanList
            setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.BOTTOM)
            setCancelable(true)

            // Runs before initViews because the day items' times, their checked state and the
            // picker's starting time all read the defaults set here.
            initSelectedDefaults()
            initViews()
            // 默认回调不做处理
            callback = { days: String, selectedDate: MutableList<CalendarDayItem>, dialog: Builder ->
            }
        }

        fun getTaxiFlexboxLayout(): TaxiFlexboxLayout {
            return flexboxLayout
        }

        /**
         * 格式化时间
         */
        @SuppressLint("SimpleDateFormat")
        private fun formatTime(date: Date): String {
            // HH is the 24-hour field, so 9:05 in the evening gives "21:05".
            val format = SimpleDateFormat("HH:mm", Locale.CHINA)

            return format.format(date)
        }

        fun resetTitle() {
            // Only the title and summary label change; selectedDays and selectedTime keep their
            // values, so the label stays blank until the next day check or time change.
            titleView.text = "用车日期"
            timeValueView.text = ""
        }


        /**
         * 选择时间
         */
        private fun showTimePicker() {
            val calendar = Calendar.getInstance()
            if (selectedDate == null) {
                // With nothing preselected, the picker starts 40 minutes ahead. Calendar carries
                // the overflow, so 10:50 becomes 11:30.
                calendar[Calendar.MINUTE] = calendar[Calendar.MINUTE] + 40
            } else {
                calendar.time = selectedDate
            }
            //选中时间 重置
            selectedTime = formatTime(calendar.time)
            // Only multi-select mode redraws the label here. In single mode the label keeps its
            // text until a day or time change.
            if (flexboxLayout.isMultiClick) {
                timeValueView.text = String.format(
                    "已选%s天 每天%s用车",
                    selectedDays,
                    selectedTime
                )
            }
            // Calendar.set(year, month, date) takes zero-based months, so the range runs from 23
            // January 2013 to 31 December 2100. Only the hour and minute columns are shown, so
            // this range does not limit the day items.
            val startDate = Calendar.getInstance()
            startDate[2013, 0] = 23
            val endDate = Calendar.getInstance()
            endDate[2100, 11] = 31

            // The select listener is empty and the custom layout needs no wiring. All work happens
            // in the change listener, which fires as the wheels move, so the picked time takes
            // effect without any confirm step.
            timePicker = TimePickerBuilder(
                getActivity(),
                OnTimeSelectListener { date: Date?, view: View? -> })
                .setLayoutRes(R.layout.dialog_date_time_select_view,
                    CustomListener { customLayout: View? -> })
                .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                    /**
                     * 选项改变回调
                     */
                    override fun onTimeSelectChanged(date: Date) {
                        val pickedTime = Calendar.getInstance()
                        pickedTime.time = date
                        // Copies the picked hour and minute onto every day item, checked or not,
                        // while each item keeps its own year, month and day. For example, picking
                        // 08:30 turns an item at 10:45 on the 14th into 08:30 on the 14th.
                        for (flexBean in flexboxLayout.flexBeanList) {
                            val calendar = Calendar.getInstance()
                            calendar.time = flexBean.date
                            calendar[Calendar.HOUR_OF_DAY] =
                                pickedTime[Calendar.HOUR_OF_DAY]
                            calendar.set(
                                Calendar.MINUTE,
                                pickedTime.get(Calendar.MINUTE)
                            ) //分
                            flexBean.date = calendar.time
                        }
                        selectedTime = formatTime(date)
                        if (flexboxLayout.isMultiClick) {
                            timeValueView.text = String.format(
                                "已选%s天 每天%s用车",
                                selectedDays,
                                selectedTime
                            )
                        } else {
                            // Single mode expects selectedDays as MMDD. With "0312" and 08:30 the
                            // label shows "已选03月12日 08:30用车"; any value shorter than four
                            // characters blanks the label.
                            if (selectedDays.length > 0 && selectedDays.length >= 4) {
                                val mdAndMInfo: Array<String?> =
                                    arrayOf<String?>(
                                    selectedDays.substring(0, 2),
                                    selectedDays.substring(2, 4),
                                    selectedTime
                                )
                                val mdAndMMsg = String.format(
                                    "已选%s月%s日 %s用车",
                                    *mdAndMInfo
                                )
                                timeValueView.text = mdAndMMsg
                            } else {
                                timeValueView.text = ""
                            }
                        }
                    }
                })
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .setLabel("", "", "", "时", "分", "")
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(18)
                .setTextColorCenter(
                    ContextCompat.getColor(
                        context,
                        R.color.view_driver_line
                    )
                )
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setDecorView(frameLayout)
                .setOutSideColor(0)
                .setOutSideCancelable(false)
                .build()
            // Neither Back nor a tap outside closes the picker, so it stays embedded in
            // frameLayout while the dialog is open. The dialog itself remains cancelable.
            timePicker.setKeyBackCancelable(false)
            timePicker.show()
        }

        /**
         * 设置回调接口
         */
        fun setCallback(callback: (
            selectedDays: String,
            selectedDate: MutableList<CalendarDayItem>,
            dialog: Builder
        ) -> Unit): Builder {
            // Replaces the no-op default. Returning this lets the call chain with the base
            // builder's setters.
            this.callback = callback

            return this
        }

        private fun initSelectedDefaults() {
            // An empty list keeps the defaults of "0" days and the current time. Otherwise the
            // list size becomes the day total, and the last item's date, when non-null, supplies
            // both the time and selectedDate.
            if (selectBeanList.size > 0) {
                selectedDays = selectBeanList.size.toString()
                val date = selectBeanList.last().date
                if (date != null) {
                    selectedTime = formatTime(date)
                    selectedDate = date
                }
            }
        }

        /**
         * 初始化控件
         */
        private fun initViews() {
            val view = getContentView()
            flexboxLayout = view.findViewById<TaxiFlexboxLayout>(R.id.flexLayout)
            timeValueView = view.findViewById<TextView>(R.id.tv_time_value)
            frameLayout = view.findViewById<FrameLayout>(R.id.fragmen_fragment)

            titleView = view.findViewById<TextView>(R.id.tv_select_car_time_title)
            view.findViewById<ImageView>(R.id.iv_close)
                .setOnClickListener(View.OnClickListener { v: View? -> dismiss() })

            view.findViewById<TextView>(R.id.tv_save)
                .setOnClickListener(View.OnClickListener { v: View? ->
                    if (selectedDays.parseIntOrDefault() <= 0) {
                        ToastUtils.show("请选择用车日期")
                        return@OnClickListener
                    }
                    // The first argument is a fixed text rather than selectedDays. Only checked
                    // items are passed, each carrying the time the picker last copied onto it.
                    callback.invoke(
                        "选好了2",
                        flexboxLayout.flexBeanList
                            .filter { it.checked }.toMutableList(),
                        this
                    )
                })
            // Builds seven items: today and the next six days. Setting DAY_OF_YEAR past the year's
            // end rolls into the next year, because Calendar is lenient by default.
            for (i in 0..6) {
                val calendar = Calendar.getInstance()
                calendar[Calendar.DAY_OF_YEAR] = calendar[Calendar.DAY_OF_YEAR] + i

                val yearStr = calendar[Calendar.YEAR].toTwoDigits()
                val monthStr = (calendar[Calendar.MONTH] + 1).toTwoDigits()
                val dayStr = calendar[Calendar.DAY_OF_MONTH].toTwoDigits()
                // Start from the preselected time, or else the current moment plus 40 minutes, then
                // move it to the offset day. For example, at 10:05 with nothing preselected each of
                // the seven items gets 10:45 on its own date; after 23:20 the time rolls over but the
                // item keeps its own day.
                val tempCalendar = Calendar.getInstance()
                if (selectedDate == null) tempCalendar.add(Calendar.MINUTE, 40) else tempCalendar.time = selectedDate
                tempCalendar[Calendar.YEAR] = yearStr.parseIntOrDefault()
                // The month string is one-based, so 1 is subtracted to get back to Calendar's
                // zero-based month.
                tempCalendar[Calendar.MONTH] = monthStr.parseIntOrDefault() - 1
                tempCalendar[Calendar.DATE] = dayStr.parseIntOrDefault()

                DebugLog.info("月日：" + monthStr + dayStr + " 星期：" + TimeFormatUtils.getWeekOfDate("$yearStr-$monthStr-$dayStr"))
                // Each item is keyed by its MMDD text and labelled with its weekday. It starts
                // checked when a preselected item has the same MMDD, so preselected days are
                // matched by month and day only, not by year.
                flexboxLayout.flexBeanList.add(
                    CalendarDayItem(
                        monthStr + dayStr,
                        TimeFormatUtils.getWeekOfDate("$yearStr-$monthStr-$dayStr"),
                        selectBeanList.any {
                            it.monthDay == (monthStr + dayStr) },
                        tempCalendar.time
                    )
                )
            }

            //标签可选择时，求日期
            flexboxLayout.setOnLabelCheckedListener { daysNum: String ->
                this.selectedDays = daysNum
                // Repeats the label logic of the picker's change listener, so a day change and a
                // time change produce the same text. Changing one format means changing the other
                // to match.
                if (flexboxLayout.isMultiClick) {
                    timeValueView.text = String.format(
                        "已选%s天 每天%s用车",
                        selectedDays,
                        selectedTime
                    )
                } else {
                    if (selectedDays.length > 0 && selectedDays.length >= 4) {
                        val mdAndMInfo: Array<String?> =
                            arrayOf<String?>(
                            selectedDays.substring(0, 2),
                            selectedDays.substring(2, 4),
                            selectedTime
                        )
                        val mdAndMMsg = String.format(
                            "已选%s月%s日 %s用车",
                            *mdAndMInfo
                        )
                        timeValueView.text = mdAndMMsg
                    } else {
                        timeValueView.text = ""
                    }
                }
            }
            // populateViews draws the items only after the list and listener are in place. The
            // picker opens last because its multi-select check and first label read the flexbox
            // state.
            flexboxLayout.populateViews()

            showTimePicker()
        }
    }
}
