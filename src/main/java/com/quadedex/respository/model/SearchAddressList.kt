/*
 * Holds one address search result: a title, a subtitle and coordinates. These default to empty
 * text or 0.0 and can be changed only from inside the class after construction.
 */
package com.quadedex.respository.model

class SearchAddressList(
    title: String = "",
    subtitle: String = "",
    longitude: Double = 0.0,
    latitude: Double = 0.0
) {
    var title: String = title
        private set

    var subtitle: String = subtitle
        private set

    var longitude: Double = longitude
        private set

    var latitude: Double = latitude
        private set

    /**
     * Coordinates are compared with compareTo rather than ==, so NaN equals NaN and 0.0 differs
     * from -0.0. This keeps equals consistent with Double.hashCode, which hashCode uses below.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is SearchAddressList -> false
        else -> title == other.title && subtitle == other.subtitle && longitude.compareTo(other.longitude) == 0 && latitude.compareTo(other.latitude) == 0
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + latitude.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchAddressList(title=$title, subtitle=$subtitle, longitude=$longitude, latitude=$latitude)"
    }
}
