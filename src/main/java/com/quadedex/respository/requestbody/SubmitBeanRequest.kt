/*
 * Describes a trip booking request: start and end points, reservation time and phone number.
 */
package com.quadedex.respository.requestbody

/**
 * Every field defaults to null, so any subset can be set.
 */
data class SubmitBeanRequest(
    val endAreaCode: String? = null,
    val endPointAddress: String? = null,
    val endPointLat: String? = null,
    val endPointLng: String? = null,
    val mobile:String? =null,
    val reserveTime: String? = null,
    val startAreaCode: String? = null,
    val startPointAddress: String? = null,
    val startPointLat: String? = null,
    val startPointLng: String? = null,

)
