/*
 * Carries an order id, up to three map points, a nearby-taxi count and an order type between
 * screens as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, and CREATOR rebuilds instances through that constructor. The companion factories cover
 * three shapes: with an order id, without one, or with only an id. None of them sets orderType, so
 * it stays empty.
 */
package com.quavotia.taxipassenger.data

import android.os.Parcel
import android.os.Parcelable

data class CarryIntentData(
    var orderId: String? = null,
    var startPointInfo: UseLatLonPoint? = null,
    var endPointInfo: UseLatLonPoint? = null,
    var en_startPointInfo: UseLatLonPoint? = null,
    var nearTaxiCount: Int = 0,
    private var orderType: String = ""
) : Parcelable {
    /**
     * The values must be read in exactly the order writeToParcel writes them: orderId, three
     * points, nearTaxiCount, then orderType. A reordered field would shift every later read.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<UseLatLonPoint?>(UseLatLonPoint::class.java.classLoader),
        source.readParcelable<UseLatLonPoint?>(UseLatLonPoint::class.java.classLoader),
        source.readParcelable<UseLatLonPoint?>(UseLatLonPoint::class.java.classLoader),
        source.readInt(),
        source.readString() ?: ""
    )

    override fun describeContents() = 0

    /**
     * Nested points are written with flags 0 rather than the incoming flags. A null point is
     * written as a null marker and read back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(orderId)
        writeParcelable(startPointInfo, 0)
        writeParcelable(endPointInfo, 0)
        writeParcelable(en_startPointInfo, 0)
        writeInt(nearTaxiCount)
        writeString(orderType)
    }

    /**
     * Instances are equal when all six properties match, including the private orderType. The
     * identity check skips the field comparisons.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CarryIntentData) return false

        if (orderId != other.orderId) return false
        if (startPointInfo != other.startPointInfo) return false
        if (endPointInfo != other.endPointInfo) return false
        if (en_startPointInfo != other.en_startPointInfo) return false
        if (nearTaxiCount != other.nearTaxiCount) return false
        if (orderType != other.orderType) return false

        return true
    }

    /**
     * Combines the fields with multiplier 31 and counts null as 0, which keeps it consistent with
     * equals. Example: with a null id and null points, nearTaxiCount 2 and an empty orderType, the
     * result stays 0 through the points, then becomes 31*0+2 = 2, then 31*2+0 = 62.
     */
    override fun hashCode(): Int {
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (startPointInfo?.hashCode() ?: 0)
        result = 31 * result + (endPointInfo?.hashCode() ?: 0)
        result = 31 * result + (en_startPointInfo?.hashCode() ?: 0)
        result = 31 * result + nearTaxiCount
        result = 31 * result + orderType.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarryIntentData> = object : Parcelable.Creator<CarryIntentData> {
            override fun createFromParcel(source: Parcel): CarryIntentData = CarryIntentData(source)

            override fun newArray(size: Int): Array<out CarryIntentData?> = arrayOfNulls(size)
        }

        fun createWithOrderId(
            orderId: String?,
            startPointInfo: UseLatLonPoint?,
            endPointInfo: UseLatLonPoint?,
            en_startPointInfo: UseLatLonPoint?,
            nearTaxiCount: Int,
        ) = CarryIntentData(
            orderId,
            startPointInfo,
            endPointInfo,
            en_startPointInfo,
            nearTaxiCount
        )

        fun createWithoutOrderId(
            startPointInfo: UseLatLonPoint?,
            endPointInfo: UseLatLonPoint?,
            en_startPointInfo: UseLatLonPoint?,
            nearTaxiCount: Int,
        ) = CarryIntentData(
            null,
            startPointInfo,
            endPointInfo,
            en_startPointInfo,
            nearTaxiCount
        )

        /**
         * The points stay null, the count is 0 and orderType is empty.
         */
        fun createForOrderId(orderId: String?) =
            CarryIntentData(orderId)
    }
}
