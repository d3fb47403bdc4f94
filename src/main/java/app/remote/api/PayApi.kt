package app.remote.api

import androidx.lifecycle.LiveData
import com.quadedex.respository.model.PayOrderBean
import com.quadedex.respository.model.PayResultBean
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.PayRequestBody
import com.quadedex.respository.requestbody.PayResultBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 支付相关API
 * 包含微信支付和支付宝支付功能
 */
interface PayApi {
    /**
     * 微信支付接口
     * @param body 支付请求体
     * @return 支付订单信息
     */
    @POST("/service-order-customer/customer/pay/wechat")
    fun payByWechat(@Body body: BaseRequestBody<PayRequestBody>): LiveData<ApiResponse<PayOrderBean>>

    /**
     * 确认支付结果
     * @param body 支付结果请求体
     * @return 支付结果
     */
    @POST("/service-order-customer/customer/pay/confirm_pay_result")
    fun confirmPayResult(@Body body: BaseRequestBody<PayResultBody>): LiveData<ApiResponse<PayResultBean>>

    /**
     * 支付宝支付接口
     * @param body 支付请求体
     * @return 支付订单信息
     */
    @POST("/service-order-customer/customer/pay/alipay")
    fun payByAlipay(@Body body: BaseRequestBody<PayRequestBody>): LiveData<ApiResponse<PayOrderBean>>
}
