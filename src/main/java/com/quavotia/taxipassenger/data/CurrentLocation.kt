/*
 * Holds one location fix: coordinates, administrative area, address text, accuracy radius,
 * heading, result type and the first nearby place. fromBdLocation copies a Baidu SDK BDLocation
 * into it field by field, and getDisplayAddress picks the text to show from it. All fields are
 * mutable and have defaults, so an empty instance can be built and filled in later.
 */
package com.quavotia.taxipassenger.data

import util.StringUtils
import com.baidu.location.BDLocation
import com.baidu.location.Poi

data class CurrentLocation(
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var adCode: String? = null,
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var address: String? = null,
    var addressName: String? = null,
    var cityCode: String? = null,
    var bearing: String? = null,
    var radius: Float = 0.0F,
    var locationType: String = "",
    var direction: Float = 0.0F,
    var poi: Poi? = null,
) {
    companion object {
        fun fromBdLocation(bdLocation: BDLocation): CurrentLocation {
            val adCode = bdLocation.adCode
            val latitude = bdLocation.latitude
            val longitude = bdLocation.longitude
            val city = bdLocation.city
            val province = bdLocation.province
            val district = bdLocation.district
            val address = bdLocation.addrStr
            val cityCode = bdLocation.cityCode
            // The street name goes into addressName, which is the field getDisplayAddress tries
            // first.
            val addressName = bdLocation.street
            // bearing is the same heading as direction, kept as text; for example, a direction of
            // 90.0 gives a bearing of "90.0".
            val bearing = bdLocation.direction.toString()
            val radius = bdLocation.radius
            // The SDK's integer location result type is stored as its decimal text.
            val locationType = bdLocation.locType.toString()
            val direction = bdLocation.direction
            // A fix often comes with no nearby places; then there is no poi.
            val poi = bdLocation.poiList?.firstOrNull()
            return CurrentLocation(
                longitude = longitude,
                latitude = latitude,
                adCode = adCode,
                province = province,
                city = city,
                district = district,
                address = address,
                addressName = addressName,
                cityCode = cityCode,
                bearing = bearing,
                radius = radius,
                locationType = locationType,
                direction = direction,
                poi = poi
            )
        }
    }

    /**
     * 优先返回地址名称，其次详细地址，再次城市，都为空时返回空字符串
     */
    fun getDisplayAddress(): String {
        return when {
            StringUtils.isNotEmpty(addressName) -> addressName!!
            StringUtils.isNotEmpty(address) -> address!!
            StringUtils.isNotEmpty(city) -> city!!
            else -> ""
        }
    }
}
