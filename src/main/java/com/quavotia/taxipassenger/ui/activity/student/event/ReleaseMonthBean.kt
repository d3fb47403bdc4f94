/*
 * Carries a monthly trip request: start and end places, the selected dates, the departure and
 * first-day times, and the trip type. Only the two times must be given; everything else has a
 * default.
 */
package com.quavotia.taxipassenger.ui.activity.student.event

import com.quavotia.taxipassenger.ui.activity.student.StudentSearchItemBean

import app.util.JsonUtils

/**
 * 选择月份:
 * transferTime 发车时间
 * firstDayTime  第一天出行时间
 */
data class ReleaseMonthBean(
    var startPoiItemData: StudentSearchItemBean? = null,//起点实体类
    var endPoiItemData: StudentSearchItemBean? = null,//终点实体类
    var onMultiSelectList: MutableList<String>? = null,//选择的时间轴集合
    var transferTime: String,
    var firstDayTime: String,
    var travelType: String = ""
) {
    /**
     * Serializes the whole bean to JSON through the shared Gson instance, so the printed form
     * shows the nested place beans and the date list.
     */
    override fun toString(): String {
        return JsonUtils.getGson().toJson(this)
    }
}
