/*
 * Coupon tab title and type; the companion holds three tab codes, 0 to 2.
 */
package com.quavotia.taxipassenger.data

data class CouponTabData(
    val title: String,
    val type: Int
) {
    companion object {
        const val SHOW_CAN_USE = 0
        const val SHOW_USED = 1
        const val SHOW_PAST_DUE = 2
    }
}
