/*
 * Cancel request holding a reason and an order number, both private.
 */
package com.quadedex.respository.requestbody

class CancelOrderBody(
    private val cancel_reason :String,
    private val order_no :String
)
