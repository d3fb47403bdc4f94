/*
 * Requests one page of records for a given card type and mobile number.
 */
package com.quadedex.respository.requestbody

/**
 * pageNum and pageSize go out as given, since nothing here checks their range.
 */
data class RecordRequest(
    val cardType: String,

    val mobile: String,

    val pageNum: Int,
    val pageSize: Int
)
