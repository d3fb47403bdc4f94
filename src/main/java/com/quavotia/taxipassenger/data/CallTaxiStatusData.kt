/*
 * Integer stage codes for calling a taxi, numbered 0 to 3.
 */
package com.quavotia.taxipassenger.data

internal object CallTaxiStatusData {
    const val ESTIMATE = 0
    const val WAIT = 1
    const val ORDERS_PROGRESS = 2
    const val ORDER_CANCEL = 3
}
