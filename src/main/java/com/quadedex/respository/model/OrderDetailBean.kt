/*
 * Holds one order's details as nullable strings plus a few flags and ints, and turns some of them
 * into display values: start and end names in the device's language, a seconds count between two
 * millisecond timestamps, and a boolean complaint flag. Most fields are private; some are readable
 * through getters, and only endPointName, localPayType and startPointName have public setters.
 * Those setters write the same fields that the plain getters and the localized name getters read.
 * The language check runs again on every access, so the localized names follow the current device
 * setting. equals, hashCode and toString all cover every stored field.
 */
package com.quadedex.respository.model

import app.ui.DeviceUtils
import util.StringUtils
import base.BaseApplication

class OrderDetailBean {
    /**
     * Readable from outside but writable only inside the class, like status, paymentStatus,
     * decisionTime and chargeType.
     */
    var amount: String? = null
        private set
    /**
     * Fields without a getter, such as driver_mobile, name or the passenger ids, show up only
     * through equals, hashCode and toString.
     */
    private var car_no: String? = null
    private var coupon_amount: String? = null
    private var create_time: String? = null
    private var driver_last_name: String? = null
    private var driver_mobile: String? = null
    private var driver_name: String? = null
    private var end_point_address: String? = null
    private var end_point_lat: String? = null
    private var end_point_lng: String? = null
    private var end_point_name: String? = null
    private var english_end_point_address: String? = null
    private var english_end_point_name: String? = null
    private var english_start_point_address: String? = null
    private var english_start_point_name: String? = null
    /**
     * Exposed as isEvaluated; it defaults to false until the field is written.
     */
    private var have_evaluate: Boolean = false
    private var name: String? = null
    private var now_time: String? = null
    private var order_id: String? = null
    private var passenger_communication_id: String? = null
    private var passenger_side_app_key: String? = null
    private var driver_communication_id: String? = null
    private var driver_side_app_key: String? = null
    private var pay_amount: String? = null
    private var service_no: String? = null
    private var start_point_address: String? = null
    private var start_point_lat: String? = null
    private var start_point_lng: String? = null
    private var start_point_name: String? = null
    private var virtual_mobile: String? = null
    private var virtual_mobile_expire: String? = null
    /**
     * Kept as a raw string code; OrderFormStatus offers predicates that compare such codes
     * exactly, so "5" would not match "005".
     */
    var status: String? = null
        private set
    /**0: 没有投诉  1：已投诉*/
    private var is_complain: Int = 0
    private var channel_display: String? = null
    private var local_pay_type: String? = null

    var paymentStatus: String? = null
        private set

    var decisionTime: String? = null
        private set

    /**
     * Added directly into hashCode as an int, so 0 and an absent value cannot be told apart.
     */
    var chargeType: Int = 0
        private set

    /**
     * Recomputed on each read by calling DeviceUtils with the application context. Nothing is
     * cached, so a language change shows up on the next access.
     */
    val isChineseLocale: Boolean
        get() = DeviceUtils.isChinese(BaseApplication.context)

    /**
     * Writes end_point_name, the Chinese-side name that localizedEndPointName prefers under a
     * Chinese locale. It leaves english_end_point_name untouched.
     */
    var endPointName: String?
        get() = end_point_name
        set(endPointName) {
            this.end_point_name = endPointName
        }

    var localPayType: String?
        get() = local_pay_type
        set(localPayType) {
            this.local_pay_type = localPayType
        }

    var startPointName: String?
        get() = start_point_name
        set(startPointName) {
            this.start_point_name = startPointName
        }

    /** Seconds from create_time to now_time; 0 if negative or unparsable. */
    val elapsedSeconds: Long
        get() {
            // Both start at 0, so if create_time fails to parse, elapsed keeps 0 and the result is
            // 0.
            var start = 0L
            var elapsed = 0L
            try {
                // Each timestamp is cut to whole seconds before subtracting. For example, create
                // 1999 ms and now 2001 ms give 1 s and 2 s, so 1 second rather than 0.
                start = (create_time?.toLong() ?: 0L) / 1000
                // A null now_time counts as 0, so a real create_time makes elapsed negative, and
                // the clamp below turns it into 0. If this parse throws, start is already set but
                // elapsed is still 0.
                elapsed = (now_time?.toLong() ?: 0L) / 1000 - start
            } catch (e: Exception) {
            }

            // Clamps any negative gap to 0. For example, create "5000" and now "3000" give 3 - 5 =
            // -2, which returns 0.
            return if (elapsed < 0) 0 else elapsed
        }

    val carNo: String?
        get() = car_no

    val couponAmount: String?
        get() = coupon_amount

    val createTime: String?
        get() = create_time

    val driverCommunicationId: String?
        get() = driver_communication_id

    val driverLastName: String?
        get() = driver_last_name

    val driverSideAppKey: String?
        get() = driver_side_app_key

    /**
     * Picks the name in the device's language first, then falls back to the other language's name
     * when StringUtils.isNotEmpty rejects the first choice. If both are rejected, the fallback is
     * returned as it is, possibly null.
     */
    val localizedEndPointName: String?
        get() {
            var result = if (isChineseLocale)
                end_point_name
            else
                english_end_point_name

            // The fallback only replaces the first pick; the second value is not checked again.
            if (!StringUtils.isNotEmpty(result)) {
                result = if (isChineseLocale)
                    english_end_point_name
                else
                    end_point_name
            }
            return result
        }

    val endPointAddress: String?
        get() = end_point_address

    val endPointLat: String?
        get() = end_point_lat

    val endPointLng: String?
        get() = end_point_lng

    val isEvaluated: Boolean
        get() = have_evaluate

    /**
     * True only for exactly 1; 0 or any other value, such as 2, reads as not complained.
     */
    val isComplain: Boolean
        get() = is_complain == 1

    val orderId: String?
        get() = order_id

    val payAmount: String?
        get() = pay_amount

    val serviceNo: String?
        get() = service_no

    /**
     * Mirrors localizedEndPointName for the start point. It checks isChineseLocale twice, once for
     * the first pick and once for the fallback.
     */
    val localizedStartPointName: String?
        get() {
            var result = if (isChineseLocale)
                start_point_name
            else
                english_start_point_name

            if (!StringUtils.isNotEmpty(result)) {
                result = if (isChineseLocale)
                    english_start_point_name
                else start_point_name
            }
            return result
        }

    val startPointAddress: String?
        get() = start_point_address

    val startPointLat: String?
        get() = start_point_lat

    val startPointLng: String?
        get() = start_point_lng

    /**
     * Compares every stored field, including now_time, so two snapshots of the same order_id taken
     * at different times are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other is OrderDetailBean) {
            // Strings are compared by content with ==, so "10" and "10.0" differ, and null equals
            // only null.
            return this.amount == other.amount && this.car_no == other.car_no && this.coupon_amount == other.coupon_amount && this.create_time == other.create_time && this.driver_last_name == other.driver_last_name && this.driver_mobile == other.driver_mobile && this.driver_name == other.driver_name && this.end_point_address == other.end_point_address && this.end_point_lat == other.end_point_lat && this.end_point_lng == other.end_point_lng && this.end_point_name == other.end_point_name && this.english_end_point_address == other.english_end_point_address && this.english_end_point_name == other.english_end_point_name && this.english_start_point_address == other.english_start_point_address && this.english_start_point_name == other.english_start_point_name && this.have_evaluate == other.have_evaluate && this.name == other.name && this.now_time == other.now_time && this.order_id == other.order_id && this.passenger_communication_id == other.passenger_communication_id && this.passenger_side_app_key == other.passenger_side_app_key && this.driver_communication_id == other.driver_communication_id && this.driver_side_app_key == other.driver_side_app_key && this.pay_amount == other.pay_amount && this.service_no == other.service_no && this.start_point_address == other.start_point_address && this.start_point_lat == other.start_point_lat && this.start_point_lng == other.start_point_lng && this.start_point_name == other.start_point_name && this.virtual_mobile == other.virtual_mobile && this.virtual_mobile_expire == other.virtual_mobile_expire && this.status == other.status && this.is_complain == other.is_complain && this.channel_display == other.channel_display && this.local_pay_type == other.local_pay_type && this.paymentStatus == other.paymentStatus && this.decisionTime == other.decisionTime && this.chargeType == other.chargeType
        } else {
            return false
        }
    }

    /**
     * Folds the same fields that equals compares, each step as result * 31 + fieldHash, starting
     * from 0. Objects that are equal therefore hash alike; the first step, for instance, yields
     * just amount's hash.
     */
    override fun hashCode(): Int {
        var result = 0
        result = result * 31 + (if (this.amount != null) this.amount!!.hashCode() else 0)
        result = result * 31 + (if (this.car_no != null) this.car_no!!.hashCode() else 0)
        result = result * 31 + (if (this.coupon_amount != null) this.coupon_amount!!.hashCode() else 0)
        result = result * 31 + (if (this.create_time != null) this.create_time!!.hashCode() else 0)
        result = result * 31 + (if (this.driver_last_name != null) this.driver_last_name!!.hashCode() else 0)
        result = result * 31 + (if (this.driver_mobile != null) this.driver_mobile!!.hashCode() else 0)
        result = result * 31 + (if (this.driver_name != null) this.driver_name!!.hashCode() else 0)
        result = result * 31 + (if (this.end_point_address != null) this.end_point_address!!.hashCode() else 0)
        result = result * 31 + (if (this.end_point_lat != null) this.end_point_lat!!.hashCode() else 0)
        result = result * 31 + (if (this.end_point_lng != null) this.end_point_lng!!.hashCode() else 0)
        result = result * 31 + (if (this.end_point_name != null) this.end_point_name!!.hashCode() else 0)
        result = result * 31 + (if (this.english_end_point_address != null) this.english_end_point_address!!.hashCode() else 0)
        result = result * 31 + (if (this.english_end_point_name != null) this.english_end_point_name!!.hashCode() else 0)
        result = result * 31 + (if (this.english_start_point_address != null) this.english_start_point_address!!.hashCode() else 0)
        result = result * 31 + (if (this.english_start_point_name != null) this.english_start_point_name!!.hashCode() else 0)
        // The boolean adds 1 for true and 0 for false.
        result = result * 31 + if (this.have_evaluate) 1 else 0
        result = result * 31 + (if (this.name != null) this.name!!.hashCode() else 0)
        result = result * 31 + (if (this.now_time != null) this.now_time!!.hashCode() else 0)
        result = result * 31 + (if (this.order_id != null) this.order_id!!.hashCode() else 0)
        result = result * 31 + (if (this.passenger_communication_id != null) this.passenger_communication_id!!.hashCode() else 0)
        result = result * 31 + (if (this.passenger_side_app_key != null) this.passenger_side_app_key!!.hashCode() else 0)
        result = result * 31 + (if (this.driver_communication_id != null) this.driver_communication_id!!.hashCode() else 0)
        result = result * 31 + (if (this.driver_side_app_key != null) this.driver_side_app_key!!.hashCode() else 0)
        result = result * 31 + (if (this.pay_amount != null) this.pay_amount!!.hashCode() else 0)
        result = result * 31 + (if (this.service_no != null) this.service_no!!.hashCode() else 0)
        result = result * 31 + (if (this.start_point_address != null) this.start_point_address!!.hashCode() else 0)
        result = result * 31 + (if (this.start_point_lat != null) this.start_point_lat!!.hashCode() else 0)
        result = result * 31 + (if (this.start_point_lng != null) this.start_point_lng!!.hashCode() else 0)
        result = result * 31 + (if (this.start_point_name != null) this.start_point_name!!.hashCode() else 0)
        result = result * 31 + (if (this.virtual_mobile != null) this.virtual_mobile!!.hashCode() else 0)
        result = result * 31 + (if (this.virtual_mobile_expire != null) this.virtual_mobile_expire!!.hashCode() else 0)
        result = result * 31 + (if (this.status != null) this.status!!.hashCode() else 0)
        // The int fields add their raw value instead of a hash.
        result = result * 31 + is_complain
        result = result * 31 + (if (this.channel_display != null) this.channel_display!!.hashCode() else 0)
        result = result * 31 + (if (this.local_pay_type != null) this.local_pay_type!!.hashCode() else 0)
        result = result * 31 + (if (this.paymentStatus != null) this.paymentStatus!!.hashCode() else 0)
        result = result * 31 + (if (this.decisionTime != null) this.decisionTime!!.hashCode() else 0)
        result = result * 31 + chargeType

        return result
    }

    /**
     * Prints every field by name, including driver_mobile, virtual_mobile and the communication
     * ids, so logging the result writes those values out.
     */
    override fun toString(): String {
        return "OrderDetailBean(amount=" + this.amount + ", car_no=" + this.car_no + ", coupon_amount=" + this.coupon_amount + ", create_time=" + this.create_time + ", driver_last_name=" + this.driver_last_name + ", driver_mobile=" + this.driver_mobile + ", driver_name=" + this.driver_name + ", end_point_address=" + this.end_point_address + ", end_point_lat=" + this.end_point_lat + ", end_point_lng=" + this.end_point_lng + ", end_point_name=" + this.end_point_name + ", english_end_point_address=" + this.english_end_point_address + ", english_end_point_name=" + this.english_end_point_name + ", english_start_point_address=" + this.english_start_point_address + ", english_start_point_name=" + this.english_start_point_name + ", have_evaluate=" + this.have_evaluate + ", name=" + this.name + ", now_time=" + this.now_time + ", order_id=" + this.order_id + ", passenger_communication_id=" + this.passenger_communication_id + ", passenger_side_app_key=" + this.passenger_side_app_key + ", driver_communication_id=" + this.driver_communication_id + ", driver_side_app_key=" + this.driver_side_app_key + ", pay_amount=" + this.pay_amount + ", service_no=" + this.service_no + ", start_point_address=" + this.start_point_address + ", start_point_lat=" + this.start_point_lat + ", start_point_lng=" + this.start_point_lng + ", start_point_name=" + this.start_point_name + ", virtual_mobile=" + this.virtual_mobile + ", virtual_mobile_expire=" + this.virtual_mobile_expire + ", status=" + this.status + ", is_complain=" + this.is_complain + ", channel_display=" + this.channel_display + ", local_pay_type=" + this.local_pay_type + ", paymentStatus=" + this.paymentStatus + ", decisionTime=" + this.decisionTime + ", chargeType=" + this.chargeType + ")"
    }
}
