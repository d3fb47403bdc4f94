/*
 * Carries a coordinate pair with an optional address name, and both coordinates default to 0.0.
 */
package com.quadedex.respository.model

data class LocationBean(
        var longitude: Double = 0.0,
        var latitude: Double = 0.0,
        var addressName: String? = null,
)
