/*
 * Keeps the last known position in ConfigPrefs and always hands out a usable LatLng, falling back
 * to a fixed point when nothing was saved. saveLocation writes the raw text pair and
 * currentLocation reads it back. isDefaultLocation lets callers tell the fallback apart from a
 * real fix.
 */
package com.quavotia.taxipassenger.utils

import com.baidu.mapapi.model.LatLng
import app.prefs.ConfigPrefs

object LocationCache {

    //默认位置
    fun defaultLocation(): LatLng {
        return LatLng(36.066746, 103.840755)
    }

    //获取当前位置
    fun currentLocation(): LatLng {
        val lastLocation = cache.getCurrentLocation()
        // A cached coordinate that is zero or negative (0 is the unset value) falls back to
        // defaultLocation().
        return if (lastLocation.first <= 0 || lastLocation.second <= 0) {
            defaultLocation()
        } else {
            LatLng(lastLocation.first, lastLocation.second)
        }
    }

    //返回是否是默认位置
    fun isDefaultLocation(location: LatLng): Boolean {
        val defaultLocation = defaultLocation()
        // Exact double comparison, so only a LatLng holding the very same values as
        // defaultLocation() counts.
        return defaultLocation.latitude == location.latitude && defaultLocation.longitude == location.longitude
    }

    //保存实时位置
    fun saveLocation(latitude: String?, longitude: String?) {
        cache.setCurrentLocation(latitude, longitude)
    }


    /**
     * Lazy, so the preferences are opened the first time a method needs them rather than when the
     * object loads.
     */
    val cache: ConfigPrefs by lazy { ConfigPrefs.create() }
}
