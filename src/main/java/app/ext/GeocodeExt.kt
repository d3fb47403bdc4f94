/*
 * Picks a display name: the first POI's name, else the address, and an empty string for null.
 */
package app.ext

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult

 fun ReverseGeoCodeResult?.getDisplayName(): String {
    if (this == null) return ""
    val list = this.poiList
    return if (list != null && list.isNotEmpty()) {
        list[0].name
    } else {
        this.address
    }
}
