/*
 * Airport record with an address, string coordinates and a name, shown through DisplayNameItem.
 */
package com.quadedex.respository.model

import common.DisplayNameItem

class AirportBean : DisplayNameItem {
    private var address: String? = null
    private var latitude: String? = null
    private var longitude: String? = null
    private var name: String? = null

    /**
     * A null or empty name displays as the fixed placeholder "未知" instead.
     */
    override fun getDisplayName(): String {
        return if (name.isNullOrEmpty()) "未知" else name!!
    }

    fun getAddress(): String? = address

    fun getLatitude(): String? = latitude

    fun getLongitude(): String? = longitude

    fun getName(): String? = name
}
