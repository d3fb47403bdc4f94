/* Stand-in for com.haibin's calendarview: day helpers. */
package com.haibin.calendarview;

public final class CalendarUtil {
    private CalendarUtil() {
    }

    /** Saturday or Sunday. */
    public static boolean isWeekend(Calendar calendar) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.setTimeInMillis(calendar.getTimeInMillis());
        int dayOfWeek = date.get(java.util.Calendar.DAY_OF_WEEK);
        return dayOfWeek == java.util.Calendar.SATURDAY || dayOfWeek == java.util.Calendar.SUNDAY;
    }
}
