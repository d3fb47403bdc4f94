/*
 * Wraps the haibin calendar widget in a layout with a year-month title and two arrow buttons, and
 * records the weekdays picked in multi-select mode as date strings in onMultiSelectList. initData
 * wires the arrows, then starts the widget on the current time and registers this class for its
 * year, month, single-select and multi-select callbacks. Taps reach onCalendarMultiSelect, which
 * toggles the tapped day in the list. set30Day and selectMultiData fill both the widget and the
 * list from code. Taps and set30Day then hand the whole list to the registered
 * IonCalendarViewListener.
 */
package com.quavotia.taxipassenger.ui.activity.student.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.View
import app.taxi.ui.BaseLayoutView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarUtil
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.utils.DebugLog
import com.quavotia.taxipassenger.utils.PickerUtils
import com.quavotia.taxipassenger.utils.SortUtils
import com.quavotia.taxipassenger.utils.TimeFormatUtils
import kotlinx.android.synthetic.main.calendar_view.view.*
import app.ui.showToastSafely
import app.ext.toTwoDigits
import java.util.Date

class CalendarView(context: Context, attributeSet: AttributeSet?) : BaseLayoutView(context, attributeSet),
    com.haibin.calendarview.CalendarView.OnYearChangeListener,
    com.haibin.calendarview.CalendarView.OnCalendarSelectListener,
    com.haibin.calendarview.CalendarView.OnCalendarMultiSelectListener,
    com.haibin.calendarview.CalendarView.OnMonthChangeListener {

    /**
     * Set only by initCalendarView; both arrow handlers return early while it is null, so
     * scrolling does nothing until the widget has been started.
     */
    private var mDate: Date? = null
    var isSelectMonthData = false
    override fun layoutId() = R.layout.calendar_view
    override fun attrId(): IntArray? = null
    /**
     * Holds yyyy-MM-dd strings in the order they were added, not sorted. Taps and set30Day toggle
     * entries, while selectMultiData only adds them.
     */
    var onMultiSelectList = mutableListOf<String>()

    override fun initData(array: TypedArray?) {
        initView()
        // The current time goes through a string here because initCalendarView parses its argument
        // back into mDate with the yyyy-MM-dd HH:mm pattern.
        val formatDateTime = PickerUtils.formatDateTime(Date())
        initCalendarView(formatDateTime)
    }

    private fun initCalendarView(date: String) {
        mDate = PickerUtils.parseDate(date, "yyyy-MM-dd HH:mm")
        calendarViewSimple.init(mDate)
        calendarViewSimple.setOnYearChangeListener(this)
        calendarViewSimple.setOnCalendarSelectListener(this)
        calendarViewSimple.setOnCalendarMultiSelectListener(this)
        calendarViewSimple.setOnMonthChangeListener(this)
        // This minimum of five days is the same count that the toast in onMultiSelectBelowOfSize
        // asks the user for.
        calendarViewSimple.setMinMultiSelectSize(5)
        // The title has the form year年month月, and the three change callbacks below rewrite it the
        // same way.
        tv_title.text = "${calendarViewSimple.curYear}年${calendarViewSimple.curMonth.toTwoDigits()}月"
    }

    private fun initView() {
        // The left arrow pages one month back with animation, and the button below pages one month
        // forward.
        iv_calendar_left.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                if (mDate == null) return
                calendarViewSimple.scrollToPre(true)
            }
        })
        iv_title_left_back.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                if (mDate == null) return
                calendarViewSimple.scrollToNext(true)
            }
        })

    }

    /**
     * Days outside the widget's range are ignored without feedback.
     */
    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    override fun onCalendarMultiSelectOutOfRange(calendar: Calendar?) {
        Log.i(TAG, "onCalendarMultiSelectOutOfRange: ")
    }

    /**
     * Passes the flag straight to the widget's isIntercept property.
     */
    fun isIntercept(isIntercept: Boolean) {
        calendarViewSimple.isIntercept = isIntercept
    }

    override fun onMultiSelectOutOfSize(calendar: Calendar, maxSize: Int) {
        val formatMillis = TimeFormatUtils.formatMillis(calendar.timeInMillis, "yyyy-MM-dd")
        Log.i(TAG, "onMultiSelectOutOfSize: $formatMillis")
    }

    /**
     * The list mirrors the widget by toggling. Tapping a day once adds its string, tapping it
     * again removes it, and the listener gets the updated list after each tap. The sorted copy is
     * only logged and is never stored back.
     */
    override fun onCalendarMultiSelect(calendar: Calendar, curSize: Int, maxSize: Int) {
        Log.i(TAG, "curSize: $curSize")
        val formatMillis = TimeFormatUtils.formatMillis(calendar.timeInMillis, "yyyy-MM-dd")
        if (onMultiSelectList.contains(formatMillis)){
            onMultiSelectList.remove(formatMillis)
        }else{
            onMultiSelectList.add(formatMillis)
        }
        onCalendarViewListener?.putMultiSelect(onMultiSelectList)
        Log.i(TAG, "onCalendarMultiSelect: $formatMillis-所有的:${onMultiSelectList.toString()}")
        Log.i(TAG, "排序后${SortUtils.getInstance().sort(onMultiSelectList).toString()}")
    }

    /**
     * Runs when a selection would drop below the minimum of five set in initCalendarView, and
     * tells the user to pick at least five days.
     */
    override fun onMultiSelectBelowOfSize(calendar: Calendar?, minSize: Int) {
        showToastSafely(context, "至少选择5天")
        Log.i(TAG, "onCalendarMultiSelectBelowOfRange: minSize: $minSize")
    }

    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        tv_title.text = "${calendar.year}年${calendar.month.toTwoDigits()}月"
    }

    /**
     * The new year is paired with the widget's current month, because this callback carries no
     * month.
     */
    override fun onYearChange(year: Int) {
        tv_title.text = "${year.toString()}年${calendarViewSimple.curMonth.toTwoDigits()}月"
    }

    override fun onMonthChange(year: Int, month: Int) {
        tv_title.text = "${year.toTwoDigits()}年${month.toTwoDigits()}月"
    }

    private fun selectOneMonthData(calendar: java.util.Calendar){
        val allCalendarSelect = mutableListOf<Calendar>()
        for (i in 0..29){
            val afterCalendar = java.util.Calendar.getInstance()
            afterCalendar[java.util.Calendar.YEAR] = calendar[java.util.Calendar.YEAR]
            //+1 是因为0，1，2
            afterCalendar[java.util.Calendar.MONTH] = calendar[java.util.Calendar.MONTH] +1
            afterCalendar[java.util.Calendar.DAY_OF_MONTH] = calendar[java.util.Calendar.DAY_OF_MONTH] + i+ 1
            Log.e(
                "jsc",
                "2MultiActivity-abc-year:${afterCalendar[java.util.Calendar.YEAR]}-" +
                        "${afterCalendar[java.util.Calendar.MONTH]}-" +
                        "${afterCalendar[java.util.Calendar.DATE]}"
            )
            val calendarCopy = Calendar()
            calendarCopy.year = afterCalendar[java.util.Calendar.YEAR]
            calendarCopy.month = afterCalendar[java.util.Calendar.MONTH]
            calendarCopy.day = afterCalendar[java.util.Calendar.DATE]

            if (CalendarUtil.isWeekend(calendarCopy)) {
                continue
            }
            allCalendarSelect.add(calendarCopy)
        }
        calendarViewSimple.putMultiSelect(*allCalendarSelect.toTypedArray())
    }

    /**
     * Each string is parsed, and weekend days are skipped both in the widget and in the list. A
     * day is added to the list only when it is absent. Unlike set30Day, this method does not
     * notify onCalendarViewListener.
     */
    fun selectMultiData(mutableList: MutableList<String>){
        var allCalendarSelect = mutableListOf<Calendar>()
        mutableList.forEach {
            val strToCalendar = PickerUtils.parseCalendarDate(it)
            val calendarCopy = Calendar()
            calendarCopy.year = strToCalendar[java.util.Calendar.YEAR]
            //+1 是因为0，1，2
            calendarCopy.month = strToCalendar[java.util.Calendar.MONTH] +1
            calendarCopy.day = strToCalendar[java.util.Calendar.DATE]
            if (CalendarUtil.isWeekend(calendarCopy)) {
                return@forEach
            }
            allCalendarSelect.add(calendarCopy)
            val canverTowInt2MonthDay =
                "${calendarCopy.year}-${calendarCopy.canverTowInt(calendarCopy.month)}-${calendarCopy.canverTowInt(calendarCopy.day)}"
            // A date already in the list stays there once, as it stays selected in the calendar,
            // so passing the same dates again changes nothing.
            if (!onMultiSelectList.contains(canverTowInt2MonthDay)){
                onMultiSelectList.add(canverTowInt2MonthDay)
            }
        }
        calendarViewSimple.putMultiSelect(*allCalendarSelect.toTypedArray())
    }

    /**
     * Replaces any selection with the weekdays in the 30 days that start at calendarParm. It
     * clears the old state, scrolls there, selects the days and notifies the listener. Finally it
     * limits tapping to the new window.
     */
    fun set30Day(calendarParm : java.util.Calendar){
        DebugLog.info("jsc3:${PickerUtils.formatDate(calendarParm.time,"yyyy-MM-dd")}")
        calendarViewSimple.clearMultiSelect()
        onMultiSelectList.clear()
        // Drops the window left by an earlier call. A new one is installed at the end only when
        // the list is not empty.
        calendarViewSimple.setOnCalendarInterceptListener(null)
        // This start day is kept because the interceptor below compares each tapped day against
        // it.
        val calendarBefore = Calendar()
        calendarBefore.year = calendarParm[java.util.Calendar.YEAR]
        //+1 是因为0，1，2
        calendarBefore.month = calendarParm[java.util.Calendar.MONTH] + 1
        calendarBefore.day = calendarParm[java.util.Calendar.DATE]
        calendarViewSimple.scrollToCalendar(calendarBefore.year,calendarBefore.month,calendarParm[java.util.Calendar.DATE],true,true)
        val allCalendarSelect = mutableListOf<Calendar>()
        // i runs 0 to 29, giving 30 consecutive days. java.util.Calendar is lenient by default, so
        // an overflowing day rolls into the next month. Starting on the 20th of a 30-day month, i
        // = 11 gives day 31, which is read as the 1st of the next month.
        for (i in 0..29){
            val afterCalendar = java.util.Calendar.getInstance()
            afterCalendar[java.util.Calendar.YEAR] = calendarParm[java.util.Calendar.YEAR]
            afterCalendar[java.util.Calendar.MONTH] = calendarParm[java.util.Calendar.MONTH]
            afterCalendar[java.util.Calendar.DATE] = calendarParm[java.util.Calendar.DATE] + i
            Log.e(
                "jsc",
                "MultiActivity-abc-year:${afterCalendar[java.util.Calendar.YEAR]}-" +
                        "${afterCalendar[java.util.Calendar.MONTH]}-" +
                        "${afterCalendar[java.util.Calendar.DATE]}"
            )
            val calendarCopy = Calendar()
            calendarCopy.year = afterCalendar[java.util.Calendar.YEAR]
            //+1 是因为0，1，2
            calendarCopy.month = afterCalendar[java.util.Calendar.MONTH] + 1
            calendarCopy.day = afterCalendar[java.util.Calendar.DATE]
            // Starting on a Monday, the 30 days are four full weeks plus Monday and Tuesday, so 22
            // weekdays are selected.
            if (CalendarUtil.isWeekend(calendarCopy)) {
                continue
            }
            allCalendarSelect.add(calendarCopy)
            val canverTowInt2MonthDay =
                "${calendarCopy.year}-${calendarCopy.canverTowInt(calendarCopy.month)}-${calendarCopy.canverTowInt(calendarCopy.day)}"
            // The list was cleared above and each day appears once in the loop, so this toggle
            // only ever adds. The list therefore ends in date order.
            if (onMultiSelectList.contains(canverTowInt2MonthDay)){
                onMultiSelectList.remove(canverTowInt2MonthDay)
            }else{
                onMultiSelectList.add(canverTowInt2MonthDay)
            }
        }
        calendarViewSimple.putMultiSelect(*allCalendarSelect.toTypedArray())
        onCalendarViewListener?.putMultiSelect(onMultiSelectList)
        if (onMultiSelectList.isNotEmpty()){
            // Because of that order, the last entry is the latest selected weekday, and it becomes
            // the upper limit for taps.
            val latestDate = onMultiSelectList.last()
            val latestCalendar = PickerUtils.parseCalendar(latestDate, "yyyy-MM-dd")
            val calendarAfter = Calendar()
            calendarAfter.year =latestCalendar[java.util.Calendar.YEAR]
            //+1 是因为0，1，2
            calendarAfter.month = latestCalendar[java.util.Calendar.MONTH] + 1
            calendarAfter.day = latestCalendar[java.util.Calendar.DATE]
            calendarViewSimple.setOnCalendarInterceptListener(object :
                com.haibin.calendarview.CalendarView.OnCalendarInterceptListener{
                override fun onCalendarIntercept(calendar: Calendar): Boolean {
                    // A negative compareTo means the tapped day comes before calendarBefore, and
                    // the elvis operator treats a null result as zero, which blocks nothing.
                    val isInterceptVal = calendar.compareTo(calendarBefore)?:0 < 0
                    // 获取后一月时间和按钮后一个都拦截
                    val isMonthAxfter = calendar.compareTo(calendarAfter)?:0 > 0
                    // Returning true makes the day unclickable. Days before the start, days after
                    // the last selected weekday and weekends are all blocked.
                    return  isInterceptVal || isMonthAxfter || calendar.isWeekend//true不可点击，false 可点击
                }

                override fun onCalendarInterceptClick(
                    calendar: Calendar,
                    isClick: Boolean
                ) {

                }
            })
        }
    }
    /**
     * putMultiSelect receives the onMultiSelectList field itself, not a copy. Changes the receiver
     * makes to that list also change this view's record of the selection.
     */
    interface IonCalendarViewListener{
        fun putMultiSelect(selected : MutableList<String>)
    }
    private var onCalendarViewListener: IonCalendarViewListener? = null
    fun setOnCalendarViewListener(listener: IonCalendarViewListener) {
        onCalendarViewListener = listener
    }
}
