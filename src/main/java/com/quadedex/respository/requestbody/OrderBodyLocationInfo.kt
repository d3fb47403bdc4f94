/*
 * Describes one order location, with its coordinates kept as strings.
 */
package com.quadedex.respository.requestbody

/**
 * Only the address name and coordinates must be passed; angle and uid otherwise default to "".
 */
data class OrderBodyLocationInfo (
    val address_name: String?,
    val address_detail: String? = null,
    //纬度
    val latitude: String?,
    //经度
    val longitude: String?,
    //角度
    private val angle: String? = "",
    //uid
    val uid: String? = ""
)
