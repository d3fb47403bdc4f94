package com.quavotia.taxipassenger.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerUtils {
    // 选项选择器的通用样式
    public static l0.a_2 createOptionsBuilder(Context context, String title, n0.e_2 selectListener) {
        // Returns the builder unbuilt so callers build it and supply items, as OptionPicker does.
        return new l0.a_2(context, selectListener)
                .v(title)
                .t(ContextCompat.getColor(context, 2131099698))
                .u(18)
                .p("确定")
                .f("取消")
                .n(16)
                .o(ContextCompat.getColor(context, 2131099761))
                .e(ContextCompat.getColor(context, 2131099768))
                .s(Color.WHITE)
                .d(Color.WHITE)
                .g(16)
                .i(ContextCompat.getColor(context, 2131099772))
                .r(ContextCompat.getColor(context, 2131099768))
                .q(ContextCompat.getColor(context, 2131099698))
                .b(true)
                .h(false, false, false)
                .m(1)
                .k(4.0F)
                .l(true)
                .c(true);
    }

    // date: yyyy-MM-dd
    public static void showDatePicker(Context context, String title, String date, n0.g_2 onTimeSelectListener) {
        // Calendar is lenient by default, so day-of-month + 1 rolls over: on a month's last day
        // the start becomes the 1st of the next month, or of the next year in the last month. The
        // start keeps the current time of day.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH) + 1);
        // Calendar months are zero-based, so 11 is the last month.
        endDate.set(2100, 11, 31);

        // A date that does not match the pattern leaves the calendar at the current moment, which
        // falls before startDate.
        Calendar calendar = parseCalendar(date, "yyyy-MM-dd");
        new l0.b_2(context, onTimeSelectListener)
                .w(title)
                .u(ContextCompat.getColor(context, 2131099698))
                .v(18)
                .f(calendar)
                .x(new boolean[]{true, true, true, false, false, false})
                .d("取消")
                .c(ContextCompat.getColor(context, 2131099768))
                .p("确定")
                .e(16)
                .l(true)
                .t(Color.WHITE)
                .o(ContextCompat.getColor(context, 2131099761))
                .h(ContextCompat.getColor(context, 2131099772))
                .q(ContextCompat.getColor(context, 2131099698))
                .r(ContextCompat.getColor(context, 2131099768))
                .k(3.0F)
                .n(startDate, endDate)
                .i("年","月","日","时","分","秒")
                .b(false)
                .a().u();
    }

    // date: yyyy-MM
    public static void showMonthPicker(Context context, String title, String date, n0.g_2 onTimeSelectListener) {
        Calendar startDate = Calendar.getInstance();
        // endDate stays at the current moment, so later months cannot be picked.
        Calendar endDate = Calendar.getInstance();
        // Months are zero-based, so index 1 is the second month of that year.
        startDate.set(2018, 1, 1);
        Calendar calendar = parseCalendar(date, "yyyy-MM");
        new l0.b_2(context, onTimeSelectListener)
                .w(title)
                .u(ContextCompat.getColor(context, 2131099698))
                .v(18)
                .f(calendar)
                .x(new boolean[]{true, true, false, false, false, false})
                .d("取消")
                .c(ContextCompat.getColor(context, 2131099768))
                .p("确定")
                .e(16)
                .l(true)
                .t(Color.WHITE)
                .o(ContextCompat.getColor(context, 2131099761))
                .h(ContextCompat.getColor(context, 2131099772))
                .q(ContextCompat.getColor(context, 2131099698))
                .r(ContextCompat.getColor(context, 2131099768))
                .k(3.0F)
                .n(startDate, endDate)
                .i("年","月","日","时","分","秒")
                .b(false)
                .a().u();
    }

    /**
     * selectListener paramList 通过pos索引即可
     *
     * @param context        context
     * @param selectListener selectListener
     * @param paramList      选择列表
     */
    public static void showListPicker(Context context, n0.e_2 selectListener, List<String> paramList) {
        // Fixed colors and no title, unlike createOptionsBuilder.
        p0.b_2 pickerView = new l0.a_2(context, selectListener)
                .p("确定")
                .f("取消")
                .n(18)
                .o(Color.parseColor("#1ABE48"))
                .e(Color.parseColor("#8C000000"))
                .s(Color.WHITE)
                .d(Color.WHITE)
                .g(18)
                .b(true)
                .h(false, false, false)
                .m(0)
                .l(true)
                .c(true)
                .a();
        pickerView.z(paramList);
        pickerView.u();
    }

    // date: HH:mm
    public static void showTimePicker(Context context, String title, String date, n0.g_2 onTimeSelectListener) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Only hour and minute are shown, yet the range spans years.
        startDate.set(2000, 0, 1);
        endDate.set(2100, 11, 31);

        // Parsing "HH:mm" fills the date fields with the epoch date, so only hour and minute carry
        // meaning.
        Calendar calendar = parseCalendar(date, "HH:mm");
        new l0.b_2(context, onTimeSelectListener)
                .w(title)
                .u(ContextCompat.getColor(context, 2131099698))
                .v(18)
                .f(calendar)
                .x(new boolean[]{false, false, false, true, true, false})
                .d("取消")
                .c(ContextCompat.getColor(context, 2131099768))
                .p("确定")
                .e(16)
                .l(true)
                .t(Color.WHITE)
                .q(ContextCompat.getColor(context, 2131099698))
                .r(ContextCompat.getColor(context, 2131099768))
                .o(ContextCompat.getColor(context, 2131099761))
                .k(3.0F)
                .h(ContextCompat.getColor(context, 2131099772))
                .n(startDate,endDate)
                .i("年","月","日","时","分","秒")
                .b(false)
                .a()
                .u();
    }

    /**
     * 时间格式化
     * @param date Date
     * @return yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(Date date) {
        // Uses the default locale and time zone; a fresh formatter per call shares no state
        // between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * 时间格式化
     * @param date Date
     * @return 按 format 格式化后的时间
     */
    public static String formatDate(Date date, String format) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Same as parseCalendar with "yyyy-MM-dd": unparsable input yields the current moment.
     */
    public static Calendar parseCalendarDate(String date) {
        Calendar calendar = Calendar.getInstance();
        Date d = parseDate(date, "yyyy-MM-dd");
        if(d != null){
            calendar.setTime(d);
        }
        return calendar;
    }

    /** 字符串转Calendar */
    public static Calendar parseCalendar(String date, String formatStr) {
        Calendar calendar = Calendar.getInstance();
        Date d = parseDate(date, formatStr);
        if(d != null){
            calendar.setTime(d);
        }
        return calendar;
    }

    /**
     * With a ParsePosition, failure returns null instead of throwing ParseException, and text
     * after a valid prefix is ignored. Lenient parsing rolls out-of-range fields over.
     */
    public static Date parseDate(String date, String parse) {
        SimpleDateFormat sdf= new SimpleDateFormat(parse);

        return sdf.parse(date,new ParsePosition(0));
    }

    /**
     * date must not be null.
     */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
