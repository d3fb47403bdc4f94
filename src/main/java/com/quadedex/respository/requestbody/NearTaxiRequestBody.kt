/*
 * Carries a position and a vehicle type as request data.
 */
package com.quadedex.respository.requestbody

/**
 * Leaving out vehicle_type_id gives "1"; passing null keeps null.
 */
data class NearTaxiRequestBody(
    private val latitude:String?,
    private val longitude:String?,
    private val vehicle_type_id:String? = "1"
)
