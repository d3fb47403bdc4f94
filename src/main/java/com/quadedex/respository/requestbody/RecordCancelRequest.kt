/*
 * Names the order to cancel by its number and the owner's mobile.
 */
package com.quadedex.respository.requestbody

/**
 * Both values are public, and neither can be null.
 */
data class RecordCancelRequest(
    val mobile: String,
    val orderNo: String
)
