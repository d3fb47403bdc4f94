/*
 * Carries a customer's latitude and longitude, both kept as strings.
 */
package com.quadedex.respository.requestbody

data class CustomerLonLat(
    private var lat: String,
    private var lon: String
)
