/*
 * Builds the trip item for an order detail through a JSON round trip, then fills in its timestamp
 * and order status. The result is kept in the shared currentTrip field.
 */
package com.quavotia.taxipassenger.utils

import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.model.OrderDetailBean
import com.quadedex.respository.model.OrderStatus
import app.util.JsonUtils

/**
 *
 * 订单转换器
 *
 */
object TripConverter {
    //当前行程
    @JvmField
    var currentTrip: MyTripBeanItem? = null

    /**
     * Only fields whose JSON names match are copied. currentTrip is replaced on every call. The
     * status is null when detail or its orderId is null. Otherwise it copies createTime, orderId
     * and status, with the other fields fixed at 0, -1 or empty.
     */
    fun convertOrderToTrip(detail: OrderDetailBean?): MyTripBeanItem? {
        val json = JsonUtils.toJson(detail)
        currentTrip = JsonUtils.parseObject<MyTripBeanItem>(json, MyTripBeanItem::class.java)
        if (detail != null) {
            val createTime = detail.createTime
            if (createTime != null) {
                val myTrip = currentTrip
                if (myTrip != null) {
                    myTrip.timestamp = createTime.toLong()
                }
            }
        }
        if (currentTrip != null) {
            val orderId = detail?.orderId
            val orderStatus = if (detail == null || orderId == null) {
                null
            } else {
                OrderStatus(
                    null,
                    0,
                    detail.createTime,
                    0,
                    -1,
                    orderId,
                    -1,
                    "",
                    detail.status,
                    "",
                    -1L,
                    ""
                )
            }
            currentTrip!!.setOrderStatus(orderStatus)
        }
        return currentTrip
    }
}
