package app.taxi.ui

import java.util.Date

//日历 item 月 日子
data class CalendarDayItem(val monthDay: String, val week: String, var checked: Boolean, var date: Date?)
