/*
 * A plain class, so equality goes by identity, not by field values.
 */
package com.quadedex.respository.requestbody

/**
 * Both numbers must be non-null and can only be set when the object is built.
 */
class PayResultBody(private val order_no: String, private val transaction_no: String)
