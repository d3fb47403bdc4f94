/*
 * Holds a location read from JSON, mapping the two address fields from snake_case keys and keeping
 * the coordinates as strings. Equality and hashing cover all five fields, including the private
 * ones that have no getter, so two instances match only when every field, null included, is the
 * same.
 */
package com.quadedex.respository.model

import com.google.gson.annotations.SerializedName

class OrderLocationInfo {
    @SerializedName(value = "address_detail")
    private var addressDetail: String? = null

    @SerializedName(value = "address_name")
    var addressName: String? = null
        private set

    /**
     * Private and without an accessor, it is read only by equals, hashCode and toString, yet it
     * still decides whether two locations compare equal.
     */
    private var angle: String? = null

    var latitude: String? = null
        private set

    var longitude: String? = null
        private set

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is OrderLocationInfo -> false
        else -> addressDetail == other.addressDetail && addressName == other.addressName && angle == other.angle && latitude == other.latitude && longitude == other.longitude
    }

    override fun hashCode(): Int {
        var result = addressDetail?.hashCode() ?: 0
        result = 31 * result + (addressName?.hashCode() ?: 0)
        result = 31 * result + (angle?.hashCode() ?: 0)
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrderLocationInfo(addressDetail=$addressDetail, addressName=$addressName, angle=$angle, latitude=$latitude, longitude=$longitude)"
    }
}
