package app.remote.api

import androidx.lifecycle.LiveData
import com.quadedex.respository.model.CouponItemBean
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.CouponRequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 优惠券相关API
 * 包含优惠券列表查询、可用优惠券查询、优惠券兑换等功能
 */
interface CouponApi {
    /**
     * 查询优惠券列表
     */
    @POST("service-coupon/coupon/code/list")
    fun getCouponCodes(@Body body: BaseRequestBody<CouponRequestBody>):
        LiveData<ApiResponse<List<CouponItemBean>>>

    /**
     * 查询可用优惠券列表
     */
    @POST("service-coupon/coupon/code/getAvailableCodeList")
    fun getAvailableCouponCodes(@Body body: BaseRequestBody<Map<String, String?>>):
        LiveData<ApiResponse<List<CouponItemBean>>>

    /**
     * 优惠券预核销
     */
    @POST("service-coupon/coupon/code/preCancellation")
    fun preCancelCoupon(@Body body: BaseRequestBody<Map<String, String?>>):
        LiveData<ApiResponse<Any>>

    /**
     * 优惠券兑换
     */
    @POST("service-coupon/coupon/code/exchange")
    fun exchangeCoupon(@Body body: BaseRequestBody<Map<String, String>>):
        LiveData<ApiResponse<Any>>
}
