/*
 * Wraps one non-null order id that other classes can't read.
 */
package com.quadedex.respository.requestbody

data class OrderFreeRequestBody(private val order_id:String)
