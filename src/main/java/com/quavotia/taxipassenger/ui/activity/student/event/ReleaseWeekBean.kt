/*
 * Groups the start and end search items, contact data, transfer time and optional calendar days
 * into one value that prints as JSON.
 */
package com.quavotia.taxipassenger.ui.activity.student.event

import app.taxi.ui.CalendarDayItem
import app.util.JsonUtils
import com.quavotia.taxipassenger.ui.activity.student.StudentSearchItemBean
import com.quadedex.respository.requestbody.ContactListResponse

data class ReleaseWeekBean(
    var startPoiItemData: StudentSearchItemBean? = null,
    var endPoiItemData: StudentSearchItemBean? = null,
    var contactListResponseData: ContactListResponse,
    var transferTime: String,
    var flexBeanListData: List<CalendarDayItem>? = null
) {
    /**
     * Overrides the generated data-class text with the shared Gson serialization of every field.
     */
    override fun toString(): String {
        return JsonUtils.getGson().toJson(this)
    }
}
