/*
 * Read-only holder for an activity's name, start and end times, link and list picture URL. With no
 * setters, every field stays null unless set by reflection.
 */
package com.quadedex.respository.model

class ActionListDataBean {
    private var activityName: String? = null
    private var endTime: String? = null
    private var h5Link: String? = null
    private var showMessageListPicUrl: String? = null
    private var startTime: String? = null


    fun getActivityName(): String? = activityName

    fun getEndTime(): String? = endTime

    fun getH5Link(): String? = h5Link

    fun getShowMessageListPicUrl(): String? = showMessageListPicUrl

    fun getStartTime(): String? = startTime
}
