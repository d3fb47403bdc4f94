/*
 * Holds one trip order with its raw fields and lets it pass between Android components through
 * Parcelable. The parcel constructor and writeToParcel must keep the same field order and types,
 * so adding, removing or reordering a property means changing both together. Nested beans are
 * written behind a 1/0 presence flag. The display properties pick a start or end label by
 * preferring a place name over its address. localizedStartPoint and localizedEndPoint then choose
 * the Chinese or English pair from the device language, with the other pair as fallback. As a data
 * class, its equality, hashCode and copy cover every constructor field, private ones included.
 */
package com.quadedex.respository.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseApplication
import app.ui.DeviceUtils
import util.StringUtils

data class MyTripBeanItem(
        private val area_code: String?,
        private val channel: Int,
        private val channel_display: String?,
        private val create_date: String?,
        private val create_time: String?,
        private val enEndPointName: EnPointInfoBean?,
        private val enStartPointName: EnPointInfoBean?,
        private val end_point_address: String?,
        private val end_point_lat: String?,
        private val end_point_lng: String?,
        private val end_point_name: String?,
        private val english_end_point_address: String?,
        private val english_end_point_name: String?,
        private val english_start_point_address: String?,
        private val english_start_point_name: String?,
        private val have_evaluate: Boolean,
        private val id: Int,
        private val is_progress: Boolean,
        private val mobile: String?,
        private var order_charge: OrderChargeBean?,
        private val order_id: String,
        private var order_status: OrderStatus?,
        private val passenger_communication_id: String?,
        private val passenger_side_app_key: String?,
        private val remark: String?,
        private val service_type: Int,
        private val sign: String?,
        private val start_point_address: String?,
        private val start_point_lat: String?,
        private val start_point_lng: String?,
        private val start_point_name: String?,
        private val third_order_id: String?,
        var timestamp: Long,
        private val update_time: String?,
        private val use_vip: String?,
        private val vehicle_type_id: String?,
        private val virtual_mobile: String?,
        private val virtual_mobile_expire: String?,
        private var is_complain: Int,
) : Parcelable{

        // Rebuilds the item by reading values in exactly the order writeToParcel writes them, and
        // reading one slot out of order shifts every later value. Booleans come back from ints,
        // where any nonzero value means true, and each nested bean is read only when the int
        // before it is nonzero. The order_id slot uses !!, so a parcel holding null there throws
        // instead of producing an item.
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) EnPointInfoBean.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) EnPointInfoBean.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() != 0) OrderChargeBean.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()!!,
                if (parcel.readInt() != 0) OrderStatus.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()) {
        }
        val isProgress: Boolean
                get() = is_progress

        fun getOrderStatus(): OrderStatus? {
             return order_status
        }

        // Replaces the status in place, and the new value is what a later writeToParcel stores and
        // what equals compares.
        fun setOrderStatus(orderStatus:OrderStatus?) {
                order_status=orderStatus
        }

        fun getChannelDisplay():String?{
            return channel_display
        }

        // Uses end_point_name when StringUtils.isNotEmpty accepts it, otherwise end_point_address,
        // so a name of "" and an address of "Gate 3" yield "Gate 3". The three properties below
        // follow the same name-then-address rule for the other point and language.
        val displayEndPoint: String?
                get() = if (StringUtils.isNotEmpty(end_point_name)) end_point_name else end_point_address
        val displayStartPoint: String?
                get() = if (StringUtils.isNotEmpty(start_point_name)) start_point_name else start_point_address
        val englishDisplayEndPoint: String?
                get() = if (StringUtils.isNotEmpty(english_end_point_name)) english_end_point_name else english_end_point_address
        val englishDisplayStartPoint: String?
                get() = if (StringUtils.isNotEmpty(english_start_point_name)) english_start_point_name else english_start_point_address

        // Prefers the current language's name and falls back to the other one when it is empty.
        val localizedEndPoint: String?
                get() {
                        // DeviceUtils.isChinese on the application context picks the first choice:
                        // displayEndPoint when it reports true, englishDisplayEndPoint otherwise.
                        var endPoint = if (DeviceUtils.isChinese(BaseApplication.context))
                                this.displayEndPoint
                        else
                                this.englishDisplayEndPoint
                        // The other language is tried only when the first choice fails
                        // StringUtils.isNotEmpty. On an English device with an empty English name
                        // and address and an end_point_name of "A", the result is "A". If all four
                        // fields are empty, the fallback is returned even though it is empty too.
                        if (!StringUtils.isNotEmpty(endPoint)) {
                                endPoint = if (DeviceUtils.isChinese(BaseApplication.context))
                                        this.englishDisplayEndPoint
                                else
                                        this.displayEndPoint
                        }
                        return endPoint
                }

        // True only for the value 1, so 0 and any other integer count as not complained.
        val isComplained: Boolean
                get() = is_complain == 1

        fun getOrderCharge():OrderChargeBean?{
               return order_charge
        }

        fun getOrderId():String{
               return order_id
        }

        // Makes the same two-step choice as localizedEndPoint, applied to the start point's name
        // and address fields.
        val localizedStartPoint: String?
                get() {
                        var startPoint = if (DeviceUtils.isChinese(BaseApplication.context))
                                this.displayStartPoint
                        else
                                this.englishDisplayStartPoint
                        if (!StringUtils.isNotEmpty(startPoint)) {
                                startPoint = if (DeviceUtils.isChinese(BaseApplication.context))
                                        this.englishDisplayStartPoint
                                else
                                        this.displayStartPoint
                        }
                        return startPoint
                }

        // Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
        // unmarshalling looks up on this class.
        companion object CREATOR : Parcelable.Creator<MyTripBeanItem> {
                override fun createFromParcel(parcel: Parcel): MyTripBeanItem {
                        return MyTripBeanItem(parcel)
                }

                /**
                 * Returns an array of the requested size filled with nulls, which the framework
                 * then fills with created items.
                 */
                override fun newArray(size: Int): Array<MyTripBeanItem?> {
                        return arrayOfNulls(size)
                }
        }

        // Writes every field in constructor order, and the parcel constructor mirrors it read for
        // read. Booleans go out as 1 or 0, and nested beans receive 0 as flags instead of the
        // incoming argument.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(area_code)
                parcel.writeInt(channel)
                parcel.writeString(channel_display)
                parcel.writeString(create_date)
                parcel.writeString(create_time)
                // A 1 before the nested bean tells the reader to call EnPointInfoBean.CREATOR
                // next, while a lone 0 means null and nothing else is written for that slot.
                if (enEndPointName != null) {
                        parcel.writeInt(1)
                        enEndPointName.writeToParcel(parcel, 0)
                } else {
                        parcel.writeInt(0)
                }
                if (enStartPointName != null) {
                        parcel.writeInt(1)
                        enStartPointName.writeToParcel(parcel, 0)
                } else {
                        parcel.writeInt(0)
                }
                parcel.writeString(end_point_address)
                parcel.writeString(end_point_lat)
                parcel.writeString(end_point_lng)
                parcel.writeString(end_point_name)
                parcel.writeString(english_end_point_address)
                parcel.writeString(english_end_point_name)
                parcel.writeString(english_start_point_address)
                parcel.writeString(english_start_point_name)
                parcel.writeInt(if (have_evaluate) 1 else 0)
                parcel.writeInt(id)
                parcel.writeInt(if (is_progress) 1 else 0)
                parcel.writeString(mobile)
                // order_charge is a var property, so it is first copied to a local value. Kotlin
                // smart-casts only the local to non-null, and the property changing between the
                // check and the write cannot break it.
                val order_charge = this.order_charge
                if (order_charge != null) {
                        parcel.writeInt(1)
                        order_charge.writeToParcel(parcel, 0)
                } else {
                        parcel.writeInt(0)
                }
                parcel.writeString(order_id)
                // Uses the same local copy for the mutable order_status, written with the same 1/0
                // presence flag.
                val order_status = this.order_status
                if (order_status != null) {
                        parcel.writeInt(1)
                        order_status.writeToParcel(parcel, 0)
                } else {
                        parcel.writeInt(0)
                }
                parcel.writeString(passenger_communication_id)
                parcel.writeString(passenger_side_app_key)
                parcel.writeString(remark)
                parcel.writeInt(service_type)
                parcel.writeString(sign)
                parcel.writeString(start_point_address)
                parcel.writeString(start_point_lat)
                parcel.writeString(start_point_lng)
                parcel.writeString(start_point_name)
                parcel.writeString(third_order_id)
                parcel.writeLong(timestamp)
                parcel.writeString(update_time)
                parcel.writeString(use_vip)
                parcel.writeString(vehicle_type_id)
                parcel.writeString(virtual_mobile)
                parcel.writeString(virtual_mobile_expire)
                // is_complain is written last, so it must stay the last read in the parcel
                // constructor.
                parcel.writeInt(is_complain)
        }

        // Reports no special contents in the parcel's bitmask.
        override fun describeContents(): Int {
                return 0
        }
}
