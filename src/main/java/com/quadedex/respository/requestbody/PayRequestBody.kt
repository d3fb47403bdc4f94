/*
 * Collects an order number, a payment type, a client IP and an optional coupon for a payment
 * request.
 */
package com.quadedex.respository.requestbody

import pay.PayDefaults

/**
 * When commodity or product_description is left out, PayDefaults computes its value anew on each
 * construction.
 */
data class PayRequestBody(
    private val order_no: String?,
    private val pay_type: String,
    private val client_ip: String,
    private val couponCode: String?,

    private val commodity: String = PayDefaults.Companion.defaultCommodity(),
    private val product_description: String = PayDefaults.Companion.defaultProductDescription()
)
