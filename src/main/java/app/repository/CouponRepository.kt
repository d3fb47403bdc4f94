/*
 * Wraps the coupon endpoints: each method builds an anonymous ApiCall whose call() packs its
 * arguments into a BaseRequestBody and calls the lazily created coupon service. verifyCoupon and
 * unbindCoupon return asLiveData(), while the list queries return the ApiCall itself, so the
 * caller drives it and currentPage and pageSize() are read on every call().
 */
package app.repository

import app.http.ApiCall
import com.quadedex.respository.model.CouponItemBean
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.CouponRequestBody

class CouponRepository {
    companion object

    /**
     * Created on first access by invoking CouponServiceFactory.
     */
    private val couponApi by lazy  { CouponServiceFactory() }

    fun verifyCoupon(couponCode: String) = object : ApiCall<Any>() {
        override fun call() = couponApi.exchangeCoupon(BaseRequestBody(mapOf("couponCode" to couponCode)))
    }.asLiveData()

    /**
     * type 2 skips paging and asks for coupons usable on orderCode, which may be null; type 1
     * sends forAvailable, and any other value, such as 0, sends forAll. maxRetry, default 0, goes
     * to the ApiCall constructor.
     */
    fun queryCoupons(type: Int, orderCode: String?, maxRetry: Int = 0) = object : ApiCall<List<CouponItemBean>>(maxRetry) {
        override fun call() = if (type == 2) {
            couponApi.getAvailableCouponCodes(BaseRequestBody(mapOf("orderCode" to orderCode)))
        } else {
            couponApi.getCouponCodes(BaseRequestBody(if (type == 1) {
                CouponRequestBody.forAvailable(currentPage, pageSize())
            } else {
                CouponRequestBody.forAll(currentPage, pageSize())
            }))
        }
    }

    fun queryUnusedCoupons() = object : ApiCall<List<CouponItemBean>>() {
        override fun call() = couponApi.getCouponCodes(BaseRequestBody(CouponRequestBody.forUnused(currentPage, pageSize())))
    }

    fun queryUsedCoupons() = object : ApiCall<List<CouponItemBean>>() {
        override fun call() = couponApi.getCouponCodes(BaseRequestBody(CouponRequestBody.forUsed(currentPage, pageSize())))
    }

    fun unbindCoupon(orderCode: String?, couponCode: String?) = object : ApiCall<Any>(3) {
        override fun call() = couponApi.preCancelCoupon(BaseRequestBody(mapOf("couponCode" to couponCode, "orderCode" to orderCode)))
    }.asLiveData()
}
