/*
 * Names a monthly order to cancel by mobile and month order number.
 */
package com.quadedex.respository.requestbody

data class MonthCancelRequest(
    val mobile: String,
    val monthOrderNo: String
)
