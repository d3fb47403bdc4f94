/*
 * Maps the order status codes, which are three-digit strings, to named constants, and groups them
 * into stages through predicate functions. Each predicate compares a constant against the argument
 * with ==, so a null or unknown code gives false instead of throwing. Every constant here is
 * matched by at least one predicate. The cancellation checks overlap: isCancelled covers all the
 * no-fee cancel codes plus the fee-bearing 521. The two 521 helpers split further on a separate
 * bill flag.
 */
package com.quadedex.respository.model

object OrderFormStatus {
    /**
     * 订单状态相关
     */
    const val RECORD_ORDER_000: String = "000" //订单已建立
    const val CONFIRM_DRIVER_100: String = "100" //司机确认订单
    const val FINDED_DRIVER_005: String = "005" //已找到司机
    const val DRIVER_SET_OUT_101: String = "101" //司机出发
    const val DRIVER_ARRIVED_START_POINT_110: String = "110" //司机到达上车点
    const val SEND_MT_DRIVER_006: String = "006"
    const val MT_NOTIFY_DRIVER_007: String = "007"
    /**
     * Counts as waiting-to-pay in isWaitingPay, together with 300 and 302.
     */
    const val PAY_ACTIVE_301: String = "301" //订单主动支付
    const val PAY_FAIL_302: String = "302" //支付失败
    const val PAY_SUCCESS_400: String = "400" //订单支付完成
    const val WAIT_PAY_300: String = "300" //待支付
    const val DRIVER_PICK_UP_PASSENGER_200: String = "200" //司机接客
    const val DRIVERING_201: String = "201" //订单进行中
    const val DRIVERED_END_POINT_202: String = "202" //司机到达目的地
    const val ORDER_ASSIGN_TIME_OUT_600: String = "600" //后台指派超时取消订单
    const val CANCLE_BY_CS_550: String = "550" //客服取消订单
    const val CANCEL_ORDER_530: String = "530" //乘客取消订单（免履约费）
    const val CANCEL_ORDER_RESPONSIBILITY_531: String = "531" //乘客取消订单（免履约费）商家有责
    const val PASSENGER_NO_DUTY_CANCEL_520: String = "520" //乘客未到点取消（免履约费）
    const val SYSTEM_CANCLE_ORDER_540: String = "540" //系统取消订单
    const val NO_SUPPLY_510: String = "510" //无供给
    const val PASSENGER_DUTY_CANCEL_521: String = "521" //乘客履约取消（需交履约费）

    //待支付
    fun isWaitingPay(chargeState: String?): Boolean {
        // Any of the three codes 300, 301 or 302 means payment is still open. For example, "302"
        // returns true even though a payment attempt failed.
        return WAIT_PAY_300 == chargeState ||
                PAY_ACTIVE_301 == chargeState || //订单主动支付
                PAY_FAIL_302 == chargeState //支付失败
    }

    //支付成功
    fun isPaySuccess(chargeState: String?): Boolean {
        return PAY_SUCCESS_400 == chargeState
    }

    //免履约费的取消：乘客未到点取消、商家有责、客服或系统取消
    fun isCancelledWithoutDutyFee(status: String?): Boolean {
        // Six codes qualify. 521 is absent here, which keeps it apart from these codes even though
        // isCancelled still counts it as a cancellation.
        return PASSENGER_NO_DUTY_CANCEL_520 == status
                || CANCEL_ORDER_530 == status
                || CANCEL_ORDER_RESPONSIBILITY_531 == status
                || CANCLE_BY_CS_550 == status
                || SYSTEM_CANCLE_ORDER_540 == status
                || ORDER_ASSIGN_TIME_OUT_600 == status
    }

    //乘客主动取消 乘客履约取消（需交履约费）待支付
    fun isDutyCancelUnpaid(status: String?, localBillStatus: String?/*是否支付（1已支付 0未支付）*/): Boolean {
        // True only when the status is 521 and the bill flag is exactly "0". A null or any other
        // flag value makes both this and isDutyCancelPaid false.
        return PASSENGER_DUTY_CANCEL_521 == status && "0" == localBillStatus
    }

    // 已经取消订单
    fun isCancelled(status: String?): Boolean {
        // Equals isCancelledWithoutDutyFee plus 521, so every code that passes that check, or
        // either 521 helper, also passes this one.
        return (PASSENGER_NO_DUTY_CANCEL_520 == status
                || PASSENGER_DUTY_CANCEL_521 == status
                || CANCEL_ORDER_530 == status
                || CANCEL_ORDER_RESPONSIBILITY_531 == status
                || CANCLE_BY_CS_550 == status
                || SYSTEM_CANCLE_ORDER_540 == status
                || ORDER_ASSIGN_TIME_OUT_600 == status)
    }

    //乘客主动取消 乘客履约取消（需交履约费）已完成
    fun isDutyCancelPaid(status: String?, localBillStatus: String?/*是否支付（1已支付 0未支付）*/): Boolean {
        // Counterpart of isDutyCancelUnpaid, needing the flag to be exactly "1".
        return PASSENGER_DUTY_CANCEL_521 == status && "1" == localBillStatus
    }

    //行程中状态  司机接乘客 行程开始
    fun isPassengerOnBoard(status: String?): Boolean {
        return DRIVER_PICK_UP_PASSENGER_200 == status
                || DRIVERING_201 == status
    }

    //司机到达乘客起点
    fun isDriverArrivedStartPoint(status: String?): Boolean {
        return DRIVER_ARRIVED_START_POINT_110 == status
    }

    //司机到达乘客终点
    fun isArrivedAtEndPoint(status: String?): Boolean {
        return DRIVERED_END_POINT_202 == status
    }

    fun isDriverConfirmedOrSetOut(status: String?): Boolean {
        // Covers the two stages after the driver accepts and before arrival at the start point,
        // 100 and 101.
        return (CONFIRM_DRIVER_100 == status
                || DRIVER_SET_OUT_101 == status)
    }

    //等待司机中
    fun isFindingDriver(status: String?): Boolean {
        // Includes 005 alongside 000, 006 and 007, so a found-driver code still counts as waiting
        // for a driver here.
        return (RECORD_ORDER_000 == status) //#订单已建立
                || (FINDED_DRIVER_005 == status) //#已找到司机
                || (SEND_MT_DRIVER_006 == status)
                || (MT_NOTIFY_DRIVER_007 == status)
    }

    //无供给
    fun isNoSupply(status: String?): Boolean {
        return NO_SUPPLY_510 == status
    }


}
