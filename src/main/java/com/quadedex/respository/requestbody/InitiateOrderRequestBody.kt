/*
 * Builds the body for starting an order, taking the contact phone and name from UserSession when
 * the object is created. Callers pass each chosen place through the setters. The setters copy it
 * into a fresh OrderBodyLocationInfo and compare the caller's language flag with the device locale
 * to pick the plain or the en_ field.
 */
package com.quadedex.respository.requestbody

import base.BaseApplication
import app.ui.DeviceUtils
import session.UserSession

class InitiateOrderRequestBody(
    private var contact_number: String? = UserSession.phone,
    private var contact_person: String? = UserSession.getUserName(),
    private var start_point: OrderBodyLocationInfo? = null,
    private var en_start_point: OrderBodyLocationInfo? = null,
    private var end_point: OrderBodyLocationInfo? = null,
    private var en_end_point: OrderBodyLocationInfo? = null,
    var landmark: OrderBodyLocationInfo? = null,
    var endmark: OrderBodyLocationInfo? = null,
    var near_point: OrderBodyLocationInfo? = null,
    private var service_type: Int = 1,
    private var vehicle_type_id: Int = 1,
    var re_post_order: Int = 0,
    private var one_click_call: Int = 0,
    var charge_type: Int = 1
) {
    /**
     * Read from the device on every access, so the setters follow the current locale rather than
     * the one at creation.
     */
    val isChineseLocale: Boolean
        get() = DeviceUtils.isChinese(BaseApplication.context)

    /**
     * Always writes en_start_point. Unlike setStartPoint, it passes no uid and leaves
     * one_click_call as it was.
     */
    fun setEnStartPoint(data: OrderBodyLocationInfo) {
        this.en_start_point = OrderBodyLocationInfo(data.address_name, data.address_detail, data.latitude.toString(), data.longitude.toString())
    }

    fun setEndPoint(data: OrderBodyLocationInfo, isInChinese: Boolean) {
        // Example: an English address (false) on an English device (false) matches and goes to
        // end_point; on a Chinese device it goes to en_end_point.
        if (isInChinese == isChineseLocale) {
            this.end_point =
                OrderBodyLocationInfo(data.address_name, data.address_detail, data.latitude.toString(), data.longitude.toString(), uid = data.uid)
        } else {
            this.en_end_point =
                OrderBodyLocationInfo(data.address_name, data.address_detail, data.latitude.toString(), data.longitude.toString(), uid = data.uid)
        }
    }

    fun setStartPoint(data: OrderBodyLocationInfo, isInChinese: Boolean, isOneClickCall: Boolean) {
        // Set before routing, so each call overwrites the one-click flag even when only
        // en_start_point changes.
        this.one_click_call = if (isOneClickCall) 1 else 0
        if (isInChinese == isChineseLocale) {
            this.start_point =
                OrderBodyLocationInfo(data.address_name, data.address_detail, data.latitude.toString(), data.longitude.toString(), uid = data.uid)
        } else {
            this.en_start_point =
                OrderBodyLocationInfo(data.address_name, data.address_detail, data.latitude.toString(), data.longitude.toString(), uid = data.uid)
        }
    }
}
