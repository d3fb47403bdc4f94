/*
 * Names a trip tab and its order kind, which is one of the two codes below.
 */
package com.quavotia.taxipassenger.data

data class TripTabData(
    val title: String,
    val type: Int
) {
    companion object {
        const val SHOW_INSTANT_ORDER = 1// 即时单
        const val SHOW_RESERVATION = 2// 预约单
    }
}
