/*
 * Parcelable bundle telling a coupon screen whether coupons can be selected, which coupon type
 * applies, and an optional order id and coupon code.
 */
package com.quavotia.taxipassenger.data

import android.os.Parcel
import android.os.Parcelable

data class CouponIntentData(
    val canSelect: Boolean = false,
    val couponType: Int = -1,
    val orderId: String? = null,
    val couponCode: String? = null,
) : Parcelable {
    /**
     * canSelect travels as an int, where 1 reads as true and any other value as false. The reads
     * follow writeToParcel's order.
     */
    constructor(source: Parcel) : this(
        1 == source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt((if (canSelect) 1 else 0))
        writeInt(couponType)
        writeString(orderId)
        writeString(couponCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponIntentData> = object : Parcelable.Creator<CouponIntentData> {
            override fun createFromParcel(source: Parcel): CouponIntentData = CouponIntentData(source)

            override fun newArray(size: Int): Array<out CouponIntentData?> = arrayOfNulls(size)
        }

        /**
         * Selectable, type 2, with the given order id and code.
         */
        fun createWithCode(
            orderId: String?,
            couponCode: String?,
        ) = CouponIntentData(true, 2, orderId, couponCode)

        /**
         * Selectable, type 1, with an empty order id and no coupon code.
         */
        fun createDefault() =
            CouponIntentData(true, 1, "")
    }
}
