/*
 * Reports coordinates for an order, with latitude and longitude as strings.
 */
package com.quadedex.respository.requestbody

data class LocationBody(
    var orderId:String,
    var latitude:String,
    var longitude:String
)
