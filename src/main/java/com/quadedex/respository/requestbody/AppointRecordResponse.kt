/*
 * Paged record reply: page counters, a nullable result list and a textual totalAmount.
 */
package com.quadedex.respository.requestbody

data class AppointRecordResponse(
    val pageNum: Int = 0,
    val pageSize: Int = 0,
    val pages: Int = 0,
    val result: List<RecordResult>? = null,
    val total: Int = 0,
    val totalAmount: String? = null
)
