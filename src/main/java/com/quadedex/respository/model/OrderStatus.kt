/*
 * Carries one order's status record between Android components by writing its twelve fields to a
 * Parcel and rebuilding them through the CREATOR companion. writeToParcel and createFromParcel
 * must keep exactly the same field order and types, because a Parcel carries no field names:
 * swapping two lines on either side shifts every later value. Only status can be read from
 * outside. equals, hashCode and toString also work off the private fields.
 */
package com.quadedex.respository.model

import android.os.Parcel
import android.os.Parcelable

class OrderStatus(
    private val cancel_reason: String?,
    private val channel: Int,
    private val create_time: String?,
    private val id: Int,
    private val is_already_take_order_by_driver: Int,
    private val order_id: String,
    private val pay_type: Int,
    private val remark: String?,
    status: String?,
    private var status_msg: String?,
    private val timestamp: Long,
    private val update_time: String?
) : Parcelable {

    /**
     * The constructor parameter is copied into this property so that outside code can read status
     * while only the class can change it.
     */
    var status: String? = status
        private set

    companion object CREATOR : Parcelable.Creator<OrderStatus> {
        /**
         * Reads values in the order writeToParcel wrote them. The sixth value feeds the non-null
         * order_id and is forced with !!, so a parcel holding null there throws a
         * NullPointerException instead of building an object.
         */
        override fun createFromParcel(parcel: Parcel) = OrderStatus(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString()
        )

        /**
         * Required by the Parcelable contract for typed arrays, and every element starts as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<OrderStatus?>(size)
    }

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is OrderStatus -> false
        else -> cancel_reason == other.cancel_reason && channel == other.channel && create_time == other.create_time && id == other.id && is_already_take_order_by_driver == other.is_already_take_order_by_driver && order_id == other.order_id && pay_type == other.pay_type && remark == other.remark && status == other.status && status_msg == other.status_msg && timestamp == other.timestamp && update_time == other.update_time
    }

    override fun hashCode(): Int {
        var result = cancel_reason?.hashCode() ?: 0
        result = 31 * result + channel
        result = 31 * result + (create_time?.hashCode() ?: 0)
        result = 31 * result + id
        result = 31 * result + is_already_take_order_by_driver
        result = 31 * result + order_id.hashCode()
        result = 31 * result + pay_type
        result = 31 * result + (remark?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (status_msg?.hashCode() ?: 0)
        // timestamp is a Long, so its hashCode folds the high and low 32 bits into one Int before
        // the value is mixed in.
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (update_time?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrderStatus(cancel_reason=$cancel_reason, channel=$channel, create_time=$create_time, id=$id, is_already_take_order_by_driver=$is_already_take_order_by_driver, order_id=$order_id, pay_type=$pay_type, remark=$remark, status=$status, status_msg=$status_msg, timestamp=$timestamp, update_time=$update_time)"
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * The order here defines the layout that createFromParcel reads. order_id is non-null, so the
     * !! on the read side holds for any parcel this method produced.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cancel_reason)
        dest.writeInt(channel)
        dest.writeString(create_time)
        dest.writeInt(id)
        dest.writeInt(is_already_take_order_by_driver)
        dest.writeString(order_id)
        dest.writeInt(pay_type)
        dest.writeString(remark)
        dest.writeString(status)
        dest.writeString(status_msg)
        dest.writeLong(timestamp)
        dest.writeString(update_time)
    }
}
