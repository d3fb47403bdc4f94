/*
 * Coupon record with usage, validity, expiry, description and discount fields. isUsed and isValid
 * turn integer flags into booleans, and the other getters return the stored values unchanged.
 */
package com.quadedex.respository.model

/**
 * 优惠券信息
 */
data class CouponItemBean(
    /**useFlag == 1 表示已使用  useFlag == 0 未使用*/
    private var useFlag: Int,
    /**0 正常*/
    private var validFlag: Int,
    private var carLimit: String?,
    private var carLimitChange: String?,
    private var couponCode: String?,
    private var expiryTimeBegin: String?,
    private var expiryTimeEnd: String?,
    private var mouldDesc: String?,
    private var mouldName: String?,
    private var discountType: Int,
    private var callAnswer: Int,
    private var discountAmount: Int,
    private var discountRate: String?,
    private var orderAmountMinimum: Int,
    private var discountAmountMaximum: Int,
    private var orderAmountOver: Int,
    private var predictDiscountAmount: String?,
) {

    /**
     * Only 1 counts as used, so any other value, not just 0, reads as unused.
     */
    fun isUsed(): Boolean = useFlag == 1
    /**
     * Only 0 counts as valid, and every other validFlag value returns false.
     */
    fun isValid(): Boolean = validFlag == 0
    /**
     * carLimit itself has no getter; only carLimitChange is exposed.
     */
    fun getCarLimitChange(): String? = carLimitChange
    fun getCouponCode(): String? = couponCode
    fun getExpiryTimeBegin(): String? = expiryTimeBegin
    fun getExpiryTimeEnd(): String? = expiryTimeEnd
    fun getMouldDesc(): String? = mouldDesc
    fun getMouldName(): String? = mouldName

    fun getDiscountType(): Int {
        return discountType
    }

    fun getDiscountAmount(): Int {
        return discountAmount
    }

    fun getDiscountRate(): String? {
        return discountRate
    }

    fun getOrderAmountOver(): Int {
        return orderAmountOver
    }

    fun getDiscountAmountMaximum(): Int {
        return discountAmountMaximum
    }


    /**
     * This is kept as a nullable String, while discountAmount and the other amount fields are Int.
     */
    fun getPredictDiscountAmount(): String? {
        return predictDiscountAmount
    }
}
