/*
 * Stand-in for com.haibin's CalendarView, in the form the app uses (with init(Date), a minimum
 * multi-selection and an intercept switch): a plain FrameLayout that draws no month grid. It keeps
 * the current date, the month shown, the multi-selected days and the listeners, and tells the
 * listeners when the shown month and year change.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CalendarView extends FrameLayout {
    private final List<Calendar> multiSelect = new ArrayList<>();
    private int curYear, curMonth;
    private int shownYear, shownMonth;
    private int minMultiSelectSize;
    private boolean intercept;
    private OnYearChangeListener yearChangeListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener calendarSelectListener;
    private OnCalendarMultiSelectListener calendarMultiSelectListener;
    /**
     * In this stub only the year, month and select listeners are ever called, and only from
     * scrolling. It has no day cells to tap, so the multi-select and intercept listeners and the
     * minimum multi-select size never act. The library calls those listeners on taps and uses
     * onCalendarIntercept to block days.
     */
    private OnCalendarInterceptListener calendarInterceptListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(new Date());
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onMultiSelectBelowOfSize(Calendar calendar, int minSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    /** Makes date the current date and shows its month. */
    public void init(Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        curYear = calendar.get(java.util.Calendar.YEAR);
        curMonth = calendar.get(java.util.Calendar.MONTH) + 1;
        shownYear = curYear;
        shownMonth = curMonth;
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public void scrollToPre(boolean smoothScroll) {
        showMonth(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1);
    }

    public void scrollToNext(boolean smoothScroll) {
        showMonth(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth == 12 ? 1 : shownMonth + 1);
    }

    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener) {
        showMonth(year, month);
        if (invokeListener && calendarSelectListener != null) {
            Calendar calendar = new Calendar();
            calendar.setYear(year);
            calendar.setMonth(month);
            calendar.setDay(day);
            calendarSelectListener.onCalendarSelect(calendar, false);
        }
    }

    public void putMultiSelect(Calendar... calendars) {
        multiSelect.addAll(Arrays.asList(calendars));
    }

    public void clearMultiSelect() {
        multiSelect.clear();
    }

    public void setMinMultiSelectSize(int size) {
        minMultiSelectSize = size;
    }

    public boolean isIntercept() {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        calendarMultiSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        calendarInterceptListener = listener;
    }

    private void showMonth(int year, int month) {
        if (year == shownYear && month == shownMonth) return;
        boolean yearChanged = year != shownYear;
        shownYear = year;
        shownMonth = month;
        if (yearChanged && yearChangeListener != null) yearChangeListener.onYearChange(year);
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
    }
}
