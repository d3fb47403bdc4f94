/*
 * Holds one trip order record: start and end addresses, area codes and coordinates as strings,
 * driver and rider contacts, order numbers and reservation details.
 */
package com.quadedex.respository.requestbody

/**
 * All parameters have defaults, so a no-argument constructor exists; absent text fields stay null,
 * and id and reserveType become 0.
 */
data class RecordResult(
    val carNo: String? = null,
    val cityCode: String? = null,
    val crateTime:String?=null,
    val driverName: String? = null,//司机名称
    val driverPhone: String? = null,
    val endAreaCode: String? = null,//终点区域编号
    val endPointAddress: String? = null,//终点地址
    val endPointLat: String? = null,//终点Lat纬度
    val endPointLng: String? = null,//终点Lng经度
    val id: Int = 0,//id
    val mobile: String? = null,//手机号
    val monthOrderNo: String? = null,//订单编号
    val orderNo: String? = null,//订单编号
    val reserveTime: String? = null,//预约时间
    val reserveType: Int = 0,//预约类型
    val startAreaCode: String? = null,//起点区域编号
    val startPointAddress: String? = null,//起点地址
    val startPointLat: String? = null,//起点Lat纬度
    val startPointLng: String? = null,//起点Lng经度
    val status: String? = null,
     val updateTime: String? = null,
    val userCommon: String? = null,
    val weekName: String? = null
)
