/*
 * Checks the two date builders behind student bookings, without a server. CalendarView.set30Day
 * fills onMultiSelectList with the weekdays of a 30-day span and hands the same list to its
 * listener. SelectCarTimeDialog.Builder lays out seven day chips from today, with earlier picks
 * checked and their times kept when saved. Dates are compared as formatted strings, so only the
 * formats decide how month and year ends show.
 */
package com.quavotia.taxipassenger.student

import android.app.Activity
import android.view.View
import app.taxi.ui.CalendarDayItem
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.dialog.SelectCarTimeDialog
import com.quavotia.taxipassenger.ui.activity.student.widget.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The date lists the student bookings offer: the month card's 30-day weekday list and the weekly
 * booking's seven day chips.
 */
@RunWith(RobolectricTestRunner::class)
class BookingDatesTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun monthCardSelectsTheWeekdaysOfThirtyDaysFromTheStartDate() {
        val calendar = CalendarView(activity, null)
        var reported: MutableList<String>? = null
        calendar.setOnCalendarViewListener(object : CalendarView.IonCalendarViewListener {
            override fun putMultiSelect(selected: MutableList<String>) {
                reported = selected
            }
        })
        // Calendar.set changes only the date fields, and the time of day stays the current one.
        val start = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 14) } // a Monday

        calendar.set30Day(start)

        val days = calendar.onMultiSelectList
        // 14 Dec 2026 to 12 Jan 2027, weekends left out, across the month and year end
        assertEquals(22, days.size)
        assertEquals("2026-12-14", days.first())
        assertEquals("2027-01-12", days.last())
        assertFalse(days.contains("2026-12-19"))
        assertFalse(days.contains("2027-01-03"))
        // assertSame requires the listener to receive the very list object the view holds, not a
        // copy.
        assertSame(days, reported)

        // a new start date replaces the earlier list
        calendar.set30Day(Calendar.getInstance().apply { set(2027, Calendar.FEBRUARY, 6) }) // a Saturday
        // From a Saturday the first weekday is the following Monday. Thirty days from a Saturday
        // hold that weekend plus four full weeks, which is 20 weekdays.
        assertEquals("2027-02-08", calendar.onMultiSelectList.first())
        assertEquals(20, calendar.onMultiSelectList.size)
    }

    @Test
    fun weeklyBookingOffersSevenDaysFromTodayAndKeepsEarlierPicks() {
        // Four-digit month and day, the same key the chips keep in monthDay.
        val format = SimpleDateFormat("MMdd", Locale.CHINA)
        val inTwoDays = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 2) }
        // The earlier pick is two days out, inside the seven-day window, and already checked.
        val earlier = CalendarDayItem(format.format(inTwoDays.time), "", true, inTwoDays.time)

        val chips = SelectCarTimeDialog.Builder(activity, listOf(earlier)).getTaxiFlexboxLayout().flexBeanList

        // Chips are expected for today and the six days after, in order.
        val expected = (0..6).map { format.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, it) }.time) }
        assertEquals(expected, chips.map { it.monthDay })
        assertEquals(listOf(earlier.monthDay), chips.filter { it.checked }.map { it.monthDay })
    }

    @Test
    fun weeklyBookingSavedAgainKeepsTheEarlierPickedTime() {
        // Both day and hour are set. The seconds stay those of now, which the HH:mm check below
        // ignores.
        val at0730 = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 2); set(Calendar.HOUR_OF_DAY, 7); set(Calendar.MINUTE, 30) }
        val earlier = CalendarDayItem(SimpleDateFormat("MMdd", Locale.CHINA).format(at0730.time), "", true, at0730.time)
        var saved: List<CalendarDayItem> = emptyList()
        val dialog = SelectCarTimeDialog.Builder(activity, listOf(earlier)).setCallback { _, days, _ -> saved = days }

        // Saving without touching a chip must keep the earlier day with its own time, not a
        // default one.
        dialog.getContentView().findViewById<View>(R.id.tv_save).performClick()

        assertEquals(listOf("07:30"), saved.map { SimpleDateFormat("HH:mm", Locale.CHINA).format(it.date!!) })
    }
}
