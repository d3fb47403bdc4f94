/*
 * Holds a snapshot of an order in progress read from JSON: a status, charge and address beans, a
 * VirtualMobile and a set of driver_* strings with segment, link and point indices, most of them
 * kept as text. Two helpers answer questions about the snapshot: whether a given coordinate
 * differs from the order's end point, and whether a status arrived without a current point.
 * Equality and hashing walk all sixteen fields and rely on the nested beans' own equals and
 * hashCode for the object-typed ones.
 */
package com.quadedex.respository.model

import com.google.gson.annotations.SerializedName
import app.util.parseDoubleOrDefault

class ProcessOrderStatusInfoBean {
    /**
     * Defaults to 0 when the JSON omits cancel_times.
     */
    @SerializedName("cancel_times")
    var cancelTimes = 0
        private set

    private var cost: String? = null

    @SerializedName("virtual_mobile")
    var virtualMobile: VirtualMobile? = null
        private set

    var status: OrderStatusData? = null
        private set

    private var current_point: UserCurrentPoint? = null

    @SerializedName(value = "order_charge")
    var orderCharge: OrderChargeBean? = null
        private set

    @SerializedName(value = "order_address")
    var orderAddress: OrderAddressBean? = null
        private set

    /**
     * An Int flag read from JSON. Like the other private fields below, it has no getter and shows
     * up only in equals, hashCode and toString.
     */
    private var is_re_route = 0

    private var driver_path: String? = null

    private var driver_duration: String? = null

    private var driver_latitude: String? = null

    private var driver_longitude: String? = null

    private var driver_angle: String? = null

    private var currentSegmentIndex: String? = null

    private var currentLinkIndex: String? = null

    private var currentPointIndex: String? = null

    /**
     * Compares lat and lng against the end point taken from orderAddress, and a difference in
     * either returns true. The comparison uses exact !=, so 30.1234567 against 30.12345670001
     * counts as changed. With orderAddress null the method returns false.
     */
    fun isLocationChanged(lat: Double, lng: Double): Boolean {
        if (orderAddress != null) {
            // Each end-point string is turned into a Double by parseDoubleOrDefault before
            // comparing, so what it yields for unparsable text decides whether bad data reads as a
            // change.
            if (lat != orderAddress?.getEndPointLat().parseDoubleOrDefault() || lng != orderAddress?.getEndPointLng().parseDoubleOrDefault()) {
                return true
            }
        }
        return false
    }

    /**
     * True only when status exists, its key is neither null nor blank, and current_point is null.
     * A key of " " is blank, so that case returns false even when there is no point.
     */
    fun hasStatusWithoutCurrentPoint(): Boolean {
        if (status != null && !status?.key.isNullOrBlank() && current_point == null) {
            return true
        }
        return false
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is ProcessOrderStatusInfoBean -> false
        else ->
            cancelTimes == other.cancelTimes && cost == other.cost && virtualMobile == other.virtualMobile && status == other.status && current_point == other.current_point && orderCharge == other.orderCharge && orderAddress == other.orderAddress && is_re_route == other.is_re_route && driver_path == other.driver_path && driver_duration == other.driver_duration && driver_latitude == other.driver_latitude && driver_longitude == other.driver_longitude && driver_angle == other.driver_angle && currentSegmentIndex == other.currentSegmentIndex && currentLinkIndex == other.currentLinkIndex && currentPointIndex == other.currentPointIndex
    }

    override fun hashCode(): Int {
        // Starts from cancelTimes itself because it is already an Int. Each later field is mixed
        // in as 31 * result + hash, with nulls as 0.
        var result = cancelTimes
        result = 31 * result + (cost?.hashCode() ?: 0)
        result = 31 * result + (virtualMobile?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (current_point?.hashCode() ?: 0)
        result = 31 * result + (orderCharge?.hashCode() ?: 0)
        result = 31 * result + (orderAddress?.hashCode() ?: 0)
        result = 31 * result + is_re_route
        result = 31 * result + (driver_path?.hashCode() ?: 0)
        result = 31 * result + (driver_duration?.hashCode() ?: 0)
        result = 31 * result + (driver_latitude?.hashCode() ?: 0)
        result = 31 * result + (driver_longitude?.hashCode() ?: 0)
        result = 31 * result + (driver_angle?.hashCode() ?: 0)
        result = 31 * result + (currentSegmentIndex?.hashCode() ?: 0)
        result = 31 * result + (currentLinkIndex?.hashCode() ?: 0)
        result = 31 * result + (currentPointIndex?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProcessOrderStatusInfoBean(cancel_times=$cancelTimes, cost=$cost, virtual_mobile=$virtualMobile, status=$status, current_point=$current_point, order_charge=$orderCharge, order_address=$orderAddress, is_re_route=$is_re_route, driver_path=$driver_path, driver_duration=$driver_duration, driver_latitude=$driver_latitude, driver_longitude=$driver_longitude, driver_angle=$driver_angle, currentSegmentIndex=$currentSegmentIndex, currentLinkIndex=$currentLinkIndex, currentPointIndex=$currentPointIndex)"
    }
}
