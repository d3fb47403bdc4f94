/*
 * Mutable holder for an end point's name, address and coordinates, filled by ChangeEndPointBody
 * when the caller's language differs from the device locale. Only the name can be read back.
 */
package com.quadedex.respository.model

class EnEndPoint {

    private var pointName: String? = null
    private var pointAddress: String? = null
    private var pointLat: String? = null
    private var pointLng: String? = null

    fun getPointName(): String? {
        return pointName
    }

    fun setPointAddress(pointAddress: String?) {
        this.pointAddress = pointAddress
    }

    fun setPointLat(pointLat: String?) {
        this.pointLat = pointLat
    }

    fun setPointLng(pointLng: String?) {
        this.pointLng = pointLng
    }

    fun setPointName(pointName: String?) {
        this.pointName = pointName
    }

}
