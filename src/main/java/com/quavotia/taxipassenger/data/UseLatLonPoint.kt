/*
 * Carries a named point with coordinates, area code, address and id between Android components as
 * a Parcelable. Every setter except locationName's is private, so the other values come only from
 * a constructor or a parcel. The parcel constructor must read fields in the same order that
 * writeToParcel writes them.
 */
package com.quavotia.taxipassenger.data

import android.os.Parcel
import android.os.Parcelable
import app.util.parseDoubleOrDefault

class UseLatLonPoint() : Parcelable {
    var latitude = 0.0
        private set

    var longitude = 0.0
        private set

    var locationName: String? = ""
    var areaCode: String? = ""
        private set
    var address: String? = ""
        private set

    var uId: String? = ""
        private set

    constructor(parcel: Parcel) : this() {
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        locationName = parcel.readString()
        areaCode = parcel.readString()
        address = parcel.readString()
        uId = parcel.readString()
    }

    constructor(
        latitude: Double,
        longitude: Double,
        locationName: String?,
        areaCode: String? = null,
        address: String? = null,
        uId: String? = null
    ) : this() {
        this.latitude = latitude
        this.longitude = longitude
        this.locationName = locationName
        this.areaCode = areaCode
        this.address = address
        this.uId = uId
    }

    /**
     * Parses both coordinates with parseDoubleOrDefault. areaCode and uId keep their "" defaults
     * here, while the Double constructor sets any omitted ones to null.
     */
    constructor(
        latitude: String,
        longitude: String,
        locationName: String?,
        address: String? = null
    ) : this() {
        this.latitude = latitude.parseDoubleOrDefault()
        this.longitude = longitude.parseDoubleOrDefault()
        this.locationName = locationName
        this.address = address
    }

    /**
     * 经纬度均为默认值，或名称为空字符串时，视为空地址点
     */
    fun isEmpty(): Boolean {
        // && binds tighter than ||, so a point at (0.0, 0.0) is empty whatever its name. A point
        // at (30.5, 114.3) named "" is also empty, but a null name does not count as empty.
        return latitude == 0.0 && longitude == 0.0 || locationName?.length == 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order must match the reads in the Parcel constructor.
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(locationName)
        parcel.writeString(areaCode)
        parcel.writeString(address)
        parcel.writeString(uId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android can find the Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<UseLatLonPoint> {
        override fun createFromParcel(parcel: Parcel): UseLatLonPoint {
            return UseLatLonPoint(parcel)
        }

        override fun newArray(size: Int): Array<UseLatLonPoint?> {
            return arrayOfNulls(size)
        }
    }


}
