/*
 * Holds one monthly trip record as an immutable data class: car, driver and passenger contacts,
 * start and end points with coordinates kept as strings, and the counts of completed and total
 * runs.
 */
package com.quadedex.respository.requestbody

/**
 * Every text field is nullable, so a missing value ends up as null, while id and the three count
 * fields are non-null Int and must always be given. Private properties such as id, lastDayTime or
 * updateTime can be set only through the constructor and can't be read from other classes, yet
 * they still count in the generated equals, hashCode, toString and copy.
 */
data class MonthRecordResult(
    val carNo: String?,
    private val createTime: String?, //创建时间
    val driverName: String?,
    val driverPhone: String?,
    val endAreaCode: String?,
    val endPointAddress: String?,
    val endPointLat: String?,
    val endPointLng: String?,
    val firstDayTime: String?,
    private val id: Int,
    private val lastDayTime: String?,
    val mobile: String?,
    val monthOrderNo: String?,
    private val receiveDriverId: String?,
    val startAreaCode: String?,
    val startPointAddress: String?,
    val startPointLat: String?,
    val startPointLng: String?,
    val status: String?,
    val totalCompleteNum: Int,
    val totalCountNum: Int, //班次数量
    private val totalDayNum: Int,
    val transferTime: String?,
    val travelCycle: String?,
    val travelDate: String?,
    private val travelDistance: String?,
    val travelType: String?,
    private val updateTime: String?,
    private val userCommon: String?,
    private val cardType: String?,
    val passengersName: String?,
    val passengersMobile: String?
)
