/*
 * Contact entry; only passengersMobile and passengersName may be null.
 */
package com.quadedex.respository.requestbody

data class ContactListResponse(
    val createTime: String,
    val id: Int,
    val passengersMobile: String?,
    val passengersName: String?,
    val reportMobile: String,
    val status: String
)
