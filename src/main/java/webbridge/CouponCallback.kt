package webbridge

import com.quadedex.respository.model.CouponItemBean

/**
 * 优惠券回调
 */
interface CouponCallback {
    /**
     * 当用户选择了优惠券
     */
    fun onCouponSelected(coupon: CouponItemBean?)

    /**
     * 不使用优惠券去支付
     */
    fun onPay(payPrice: String?)

    /**
     * 选择优惠券：1 为等待接单页，2 为行程状态页
     */
    fun onSelectCoupon(entry: Int)

    /**
     * 联系司机
     */
    fun onCallDriver()

    /**
     * 取消订单
     */
    fun onCancelOrder()

    /**
     * 评价司机
     */
    fun onEvaluateDriver()

    /**
     * 使用已选择的优惠券去支付
     */
    fun onPayWithCoupon(couponCode: String)
}
