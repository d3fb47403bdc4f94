/*
 * Request body for changing an order's end point, with the point stored in one of two slots chosen
 * by the device locale. setEndPoint writes the top-level fields when the caller's language flag
 * matches the current locale, and otherwise fills the nested EnEndPoint. getEndPointName reads the
 * slot that matches the locale.
 */
package com.quadedex.respository.model

import base.BaseApplication
import app.ui.DeviceUtils

class ChangeEndPointBody {
    private var end_point_name: String? = null
    private var end_point_address: String? = null
    private var end_point_lat: String? = null
    private var end_point_lng: String? = null
    private var uId: String? = null
    private var enEndPointName: EnEndPoint = EnEndPoint()
    private var order_id: String? = null

    fun getEndPointLat(): String? {
        return end_point_lat
    }

    fun getEndPointLng(): String? {
        return end_point_lng
    }

    /**
     * Reads end_point_name when isChineseLocale is true and enEndPointName otherwise; a null name
     * becomes "".
     */
    fun getEndPointName(): String {
        return (if (isChineseLocale) {
            end_point_name
        } else enEndPointName.getPointName()) ?: ""
    }

    fun getUid(): String? {
        return uId
    }

    /**
     * This is re-evaluated on every access, so a locale change between setEndPoint and
     * getEndPointName can switch which slot is read.
     */
    val isChineseLocale: Boolean
        get() = DeviceUtils.isChinese(BaseApplication.context)

    fun setEndPoint(isInChinese: Boolean,
                    endPointName: String?,
                    endPointAddress: String?,
                    endPointLat: String?,
                    endPointLng: String?,
                    uid: String?) {
        // Example: on a Chinese-locale device, a call with isInChinese = false fills only
        // enEndPointName and does not store uid. getEndPointLat and getEndPointLng keep returning
        // the top-level values.
        if (isInChinese == isChineseLocale) {
            end_point_name = endPointName
            end_point_address = endPointAddress
            end_point_lat = endPointLat
            end_point_lng = endPointLng
            uId = uid
        } else {
            enEndPointName.setPointName(endPointName)
            enEndPointName.setPointAddress(endPointAddress)
            enEndPointName.setPointLat(endPointLat)
            enEndPointName.setPointLng(endPointLng)
        }
    }

    fun setOrderId(orderId: String?) {
        order_id = orderId
    }

}
