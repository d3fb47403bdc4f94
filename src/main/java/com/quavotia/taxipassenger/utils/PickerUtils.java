/*
 * Builds and shows the app's picker dialogs with the pickerview library, sharing one set of
 * colours, sizes and Chinese confirm and cancel labels. The date, month and time pickers each turn
 * their incoming string into a Calendar through parseCalendar. If the string does not parse,
 * parseCalendar falls back to the current moment, so the picker opens on now instead of failing.
 * The helper methods below format dates with SimpleDateFormat and parse them back. Each call
 * creates a new formatter in the default locale and time zone, so no formatter instance is shared
 * between threads.
 */
package com.quavotia.taxipassenger.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.quavotia.taxipassenger.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerUtils {
    // 选项选择器的通用样式
    public static OptionsPickerBuilder createOptionsBuilder(Context context, String title, OnOptionsSelectListener selectListener) {
        return new OptionsPickerBuilder(context, selectListener)
                .setTitleText(title)
                .setTitleColor(ContextCompat.getColor(context, R.color.cardview_shadow_start_color))
                .setTitleSize(18)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setSubCalSize(16)
                .setSubmitColor(ContextCompat.getColor(context, R.color.theme_highlight))
                .setCancelColor(ContextCompat.getColor(context, R.color.placeholder_avatar))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(16)
                .setDividerColor(ContextCompat.getColor(context, R.color.button_text))
                .setTextColorOut(ContextCompat.getColor(context, R.color.placeholder_avatar))
                .setTextColorCenter(ContextCompat.getColor(context, R.color.cardview_shadow_start_color))
                .isCenterLabel(true)
                .setCyclic(false, false, false)
                .setSelectOptions(1)
                .setLineSpacingMultiplier(4.0F)
                .setOutSideCancelable(true)
                .isDialog(true);
    }

    // date: yyyy-MM-dd
    public static void showDatePicker(Context context, String title, String date, OnTimeSelectListener onTimeSelectListener) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The earliest selectable day is tomorrow. Calendar is lenient, so on the last day of a
        // month DAY_OF_MONTH + 1 rolls over to the 1st of the next month.
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH) + 1);
        // Calendar months are zero-based, so 11 is December.
        endDate.set(2100, 11, 31);

        Calendar calendar = parseCalendar(date, "yyyy-MM-dd");
        new TimePickerBuilder(context, onTimeSelectListener)
                .setTitleText(title)
                .setTitleColor(ContextCompat.getColor(context, R.color.cardview_shadow_start_color))
                .setTitleSize(18)
                .setDate(calendar)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setCancelColor(ContextCompat.getColor(context, R.color.placeholder_avatar))
                .setSubmitText("确定")
                .setContentTextSize(16)
                .setOutSideCancelable(true)
                .setTitleBgColor(Color.WHITE)
                .setSubmitColor(ContextCompat.getColor(context, R.color.theme_highlight))
                .setDividerColor(ContextCompat.getColor(context, R.color.button_text))
                .setTextColorCenter(ContextCompat.getColor(context, R.color.cardview_shadow_start_color))
                .setTextColorOut(ContextCompat.getColor(context, R.color.placeholder_avatar))
                .setLineSpacingMultiplier(3.0F)
                .setRangDate(startDate, endDate)
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .build().show();
    }

    // date: yyyy-MM
    public static void showMonthPicker(Context context, String title, String date, OnTimeSelectListener onTimeSelectListener) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Zero-based month 1 is February, so the range starts on the 1st of February 2018. endDate
        // is left at the current moment, so no month after the current one can be picked.
        startDate.set(2018, 1, 1);
        Calendar calendar = parseCalendar(date, "yyyy-MM");
        new TimePickerBuilder(context, onTimeSelectListener)
                .setTitleText(title)
                .setTitleColor(ContextCompat.getColor(context, R.color.cardview_shadow_start_color))
                .setTitleSize(18)
                .setDate(calendar)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .setCancelColor(ContextCompat.getColor(context, R.color.placeholder_avatar))
                .setSubmitText("确定")
                .setContentTextSize(16)
                .setOutSideCancelable(true)
                .setTitleBgColor(Color.WHITE)
                .setSubmitColor(ContextCompat.getColor(context, R.color.theme_highlight))
                .setDividerColor(ContextCompat.getColor(context, R.color.button_text))
                .setTextColorCenter(ContextCompat.getColor(context, R.color.cardview_shadow_start_color))
                .setTextColorOut(ContextCompat.getColor(context, R.color.placeholder_avatar))
                .setLineSpacingMultiplier(3.0F)
                .setRangDate(startDate, endDate)
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .build().show();
    }

    /**
     * selectListener paramList 通过pos索引即可
     *
     * @param context        context
     * @param selectListener selectListener
     * @param paramList      选择列表
     */
    public static void showListPicker(Context context, OnOptionsSelectListener selectListener, List<String> paramList) {
        // Items are plain strings, and the listener gets the chosen position to index into
        // paramList. The first item is preselected.
        OptionsPickerView<String> pickerView = new OptionsPickerBuilder(context, selectListener)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setSubCalSize(18)
                .setSubmitColor(Color.parseColor("#1ABE48"))
                .setCancelColor(Color.parseColor("#8C000000"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(18)
                .isCenterLabel(true)
                .setCyclic(false, false, false)
                .setSelectOptions(0)
                .setOutSideCancelable(true)
                .isDialog(true)
                .build();
        pickerView.setPicker(paramList);
        pickerView.show();
    }

    // date: HH:mm
    public static void showTimePicker(Context context, String title, String date, OnTimeSelectListener onTimeSelectListener) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The date limits cover 2000 to 2100, but only the hour and minute wheels are shown, so
        // the input just needs to match HH:mm.
        startDate.set(2000, 0, 1);
        endDate.set(2100, 11, 31);

        Calendar calendar = parseCalendar(date, "HH:mm");
        new TimePickerBuilder(context, onTimeSelectListener)
                .setTitleText(title)
                .setTitleColor(ContextCompat.getColor(context, R.color.cardview_shadow_start_color))
                .setTitleSize(18)
                .setDate(calendar)
                .setType(new boolean[]{false, false, false, true, true, false})
                .setCancelText("取消")
                .setCancelColor(ContextCompat.getColor(context, R.color.placeholder_avatar))
                .setSubmitText("确定")
                .setContentTextSize(16)
                .setOutSideCancelable(true)
                .setTitleBgColor(Color.WHITE)
                .setTextColorCenter(ContextCompat.getColor(context, R.color.cardview_shadow_start_color))
                .setTextColorOut(ContextCompat.getColor(context, R.color.placeholder_avatar))
                .setSubmitColor(ContextCompat.getColor(context, R.color.theme_highlight))
                .setLineSpacingMultiplier(3.0F)
                .setDividerColor(ContextCompat.getColor(context, R.color.button_text))
                .setRangDate(startDate,endDate)
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .build()
                .show();
    }

    /**
     * 时间格式化
     * @param date Date
     * @return yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(Date date) {
        // HH is the 24-hour clock, so a time of 3 pm prints as 15:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * 时间格式化
     * @param date Date
     * @return 按 format 格式化后的时间
     */
    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Same as parseCalendar with "yyyy-MM-dd": a string that does not parse gives the current
     * time.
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

    public static Date parseDate(String date, String parse) {
        SimpleDateFormat sdf= new SimpleDateFormat(parse);

        // This overload of parse returns null on a failed parse instead of throwing. Parsing
        // starts at index 0 and ignores any text after the matched part.
        return sdf.parse(date,new ParsePosition(0));
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
