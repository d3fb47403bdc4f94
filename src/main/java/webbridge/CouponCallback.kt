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
     * 优惠券编号变化
     */
    fun onCouponCodeChanged(couponCode: String?)

    /**
     * 获取优惠券数量后回调
     */
    fun onCouponCountChanged(count: Int)

    /**
     * 优惠券列表为空
     */
    fun onCouponListEmpty()

    /**
     * 刷新状态
     */
    fun onCouponRefresh()

    /**
     * 主动取消已选择的优惠券
     */
    fun onCouponCleared()

    /**
     * 优惠券操作失败回调
     */
    fun onCouponError(errorMsg: String)
}
