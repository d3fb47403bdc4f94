package com.quadedex.respository.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 订单费用明细数据类
 *
 * @property amount 订单总金额
 * @property coupon_amount 优惠券金额
 * @property pay_amount 实际支付金额
 * @property create_time 创建时间
 * @property id 费用ID
 * @property order_id 订单ID
 * @property passenger_award_fee 乘客奖励费用
 * @property pay_channel 支付渠道
 * @property pay_type 支付类型
 * @property phone_call_fee 电话费用
 * @property platform_award_fee 平台奖励费用
 * @property remark 备注
 * @property service_no 服务号码
 * @property timestamp 时间戳
 * @property total_price 总价
 * @property update_time 更新时间
 * @property paymentStatus 支付状态
 * @property chargeType 费用类型
 */
data class OrderChargeBean(
    val amount: String?,
    val coupon_amount: String?,
    val pay_amount: String?,
    val create_time: String?,
    val id: Int,
    val order_id: String,
    val passenger_award_fee: String?,
    val pay_channel: Int,
    var pay_type: Int,
    val phone_call_fee: String?,
    val platform_award_fee: String?,
    val remark: String?,
    val service_no: String?,
    val timestamp: Long,
    val total_price: String?,
    val update_time: String?,
    val paymentStatus: String?,
    val chargeType: Int
) : Parcelable 
{

    /**
     * 从 Parcel 读取并构造对象
     */
    constructor(parcel: Parcel) : this(
        amount = parcel.readString(),
        coupon_amount = parcel.readString(),
        pay_amount = parcel.readString(),
        create_time = parcel.readString(),
        id = parcel.readInt(),
        order_id = parcel.readString()!!,
        passenger_award_fee = parcel.readString(),
        pay_channel = parcel.readInt(),
        pay_type = parcel.readInt(),
        phone_call_fee = parcel.readString(),
        platform_award_fee = parcel.readString(),
        remark = parcel.readString(),
        service_no = parcel.readString(),
        timestamp = parcel.readLong(),
        total_price = parcel.readString(),
        update_time = parcel.readString(),
        paymentStatus = parcel.readString(),
        chargeType = parcel.readInt()
    )

    /**
     * 写入 Parcelable 对象
     * @param dest 目标 Parcel
     * @param flags 标志
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel data is positional, so this write order must match the Parcel constructor's read
        // order field for field. Adding, removing or reordering one field shifts every later read.
        with(dest) {
            writeString(amount)
            writeString(coupon_amount)
            writeString(pay_amount)
            writeString(create_time)
            writeInt(id)
            // order_id is non-null, so the constructor's readString()!! only fails if the order
            // here drifts from the read side.
            writeString(order_id)
            writeString(passenger_award_fee)
            writeInt(pay_channel)
            writeInt(pay_type)
            writeString(phone_call_fee)
            writeString(platform_award_fee)
            writeString(remark)
            writeString(service_no)
            // timestamp is a Long, so it is written and read as 8 bytes. Using an Int call on
            // either side would misalign all later fields.
            writeLong(timestamp)
            writeString(total_price)
            writeString(update_time)
            writeString(paymentStatus)
            writeInt(chargeType)
        }
    }

    // 0 means none of the written fields carry file descriptors.
    override fun describeContents(): Int = 0

    /**
     * Companion object 提供 Parcelable 的静态支持
     */
    companion object {
        // 创建 Parcelable 的 CREATOR 对象
        @JvmField
        val CREATOR: Parcelable.Creator<OrderChargeBean> = object : Parcelable.Creator<OrderChargeBean> {
            override fun createFromParcel(parcel: Parcel): OrderChargeBean {
                return OrderChargeBean(parcel)
            }

            // The framework fills these slots itself, so every element starts as null.
            override fun newArray(size: Int): Array<OrderChargeBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
