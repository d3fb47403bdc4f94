/*
 * Holds one page of month records; only result is public, and it may be null.
 */
package com.quadedex.respository.requestbody

data class MonthRecordResponse(
    private var pageNum: Int,
    private var pageSize: Int,
    private var pages: Int,
    var result: List<MonthRecordResult>?,
    private var total: Int,
    private var totalAmount: String?
)
