/*
 * Links an order to a route and may carry customer coordinates.
 */
package com.quadedex.respository.requestbody

/**
 * The order and route ids can't be null, but customer_lon_lat may be.
 */
data class ProcessOrderRequestBody(
    private val order_no:String,
    private val route_id:String,
    private val customer_lon_lat:CustomerLonLat?
)
