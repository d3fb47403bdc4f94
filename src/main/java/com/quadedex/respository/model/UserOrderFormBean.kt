/*
 * Models an order whose JSON snake_case keys are mapped via SerializedName. Start and end points
 * come in default and English variants, and the display getters choose one on each read from the
 * device language.
 */
package com.quadedex.respository.model

import base.BaseApplication
import app.ui.DeviceUtils
import com.google.gson.annotations.SerializedName

data class UserOrderFormBean(
    @SerializedName("en_end_point")
    private val enEndPoint: OrderLocationInfo?=null,
    @SerializedName("en_start_point")
    private val enStartPoint: OrderLocationInfo?=null,
    @SerializedName("end_point")
    private val endPoint: OrderLocationInfo?=null,
    @SerializedName("start_point")
    private val  startPoint: OrderLocationInfo?=null,
    @SerializedName("is_order_completed")
    private val  isOrderCompleted:Int=0,
    @SerializedName("order_current_status")
    val    orderCurrentStatus: OrderCurrentStatus?=null,
    @SerializedName("order_no")
    val   orderNo:String?=null,
    private val payType:Int=0,
    @SerializedName("one_click_call")
    private val oneClickCall:Int=0,
){
    // Picks the default point or the English one depending on the device language.
    val displayEndPoint:OrderLocationInfo?
    get() = if (DeviceUtils.isChinese(BaseApplication.context)) endPoint else enEndPoint

    /**
     * This getter is evaluated on every access, so a language change shows without rebuilding the
     * object.
     */
    val displayStartPoint:OrderLocationInfo?
        get() = if (DeviceUtils.isChinese(BaseApplication.context)) startPoint else enStartPoint

    /**
     * Only the value 1 counts as completed, so the default 0 or any other value gives false.
     */
    val isCompleted:Boolean
    get() = isOrderCompleted==1
}
