/*
 * Groups the month, service type and order status filter as three required values.
 */
package com.quadedex.respository.model

data class   MyTripRequest(
         val month: String,
         val serviceType: Int,
         val orderStatusEnum: String,
)
