/*
 * Request with all-optional fields; sceneValue defaults to 0 yet accepts null.
 */
package com.quadedex.respository.requestbody

data class ContactPhoneRequest(
    val driverPhone: String? = null,
    val mobile: String? = null,
    val monthOrderNo: String? = null,
    val orderNo: String? = null,
    val sceneValue: Int? = 0
)
