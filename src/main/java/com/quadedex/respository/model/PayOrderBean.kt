/*
 * Holds the parameters of a payment order read from JSON, mapping snake_case keys onto camelCase
 * properties that only the class or a reflective reader such as Gson can set. equals and hashCode
 * combine all eleven fields in declaration order, and toString prints them under their JSON key
 * names.
 */
package com.quadedex.respository.model

import com.google.gson.annotations.SerializedName

class PayOrderBean {
    @SerializedName(value = "app_id")
    var appId: String? = null
        private set

    var noncestr: String? = null
        private set

    @SerializedName(value = "order_no")
    var orderNo: String? = null
        private set

    @SerializedName(value = "package_value")
    var packageValue: String? = null
        private set

    @SerializedName(value = "partner_id")
    var partnerId: String? = null
        private set

    @SerializedName(value = "prepay_id")
    var prepayId: String? = null
        private set

    var sign: String? = null
        private set

    /**
     * Kept as a string, so equality compares text and "0100" and "100" count as different.
     */
    var timestamp: String? = null
        private set

    @SerializedName(value = "trans_no")
    var transNo: String? = null
        private set

    @SerializedName(value = "security_key")
    var securityKey: String? = null
        private set

    /**
     * Private and without a getter, it is reached only through equals, hashCode and toString.
     */
    private var pay_amt: String? = null

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is PayOrderBean -> false
        else ->
            appId == other.appId && noncestr == other.noncestr && orderNo == other.orderNo && packageValue == other.packageValue && partnerId == other.partnerId && prepayId == other.prepayId && sign == other.sign && timestamp == other.timestamp && transNo == other.transNo && securityKey == other.securityKey && pay_amt == other.pay_amt
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash, with null
     * counting as 0, so when every field is null the result stays 0.
     */
    override fun hashCode(): Int {
        var result = appId?.hashCode() ?: 0
        result = 31 * result + (noncestr?.hashCode() ?: 0)
        result = 31 * result + (orderNo?.hashCode() ?: 0)
        result = 31 * result + (packageValue?.hashCode() ?: 0)
        result = 31 * result + (partnerId?.hashCode() ?: 0)
        result = 31 * result + (prepayId?.hashCode() ?: 0)
        result = 31 * result + (sign?.hashCode() ?: 0)
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + (transNo?.hashCode() ?: 0)
        result = 31 * result + (securityKey?.hashCode() ?: 0)
        result = 31 * result + (pay_amt?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels follow the JSON key names such as app_id and order_no rather than the property names,
     * and every field is printed, sign and security_key included.
     */
    override fun toString(): String {
        return "PayOrderBean(app_id=$appId, noncestr=$noncestr, order_no=$orderNo, package_value=$packageValue, partner_id=$partnerId, prepay_id=$prepayId, sign=$sign, timestamp=$timestamp, trans_no=$transNo, security_key=$securityKey, pay_amt=$pay_amt)"
    }
}
