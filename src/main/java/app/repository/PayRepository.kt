/*
 * Starts pay orders and result checks through PayApi, which is created lazily on the shared
 * Retrofit client the first time a call runs. Each method wraps its request in a BaseRequestBody
 * inside an ApiCall and returns that call's LiveData, so the caller observes the reply instead of
 * receiving it directly.
 */
package app.repository

import app.http.ApiCall
import app.http.RetrofitClient
import app.remote.api.PayApi
import com.quadedex.respository.model.PayOrderBean
import com.quadedex.respository.model.PayResultBean
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.PayRequestBody
import com.quadedex.respository.requestbody.PayResultBody

/**
 * Pay orders: Alipay and UnionPay (createPayOrder), WeChat (createWechatPayOrder), and the result.
 */
class PayRepository {
    private val payApi by lazy { RetrofitClient.retrofit.create(PayApi::class.java) }

    fun createPayOrder(body: PayRequestBody) = object : ApiCall<PayOrderBean>() {
        override fun call() = payApi.payByAlipay(BaseRequestBody(body))
    }.asLiveData()

    fun createWechatPayOrder(body: PayRequestBody) = object : ApiCall<PayOrderBean>() {
        override fun call() = payApi.payByWechat(BaseRequestBody(body))
    }.asLiveData()

    fun queryPayResult(orderNo: String, transactionNo: String) = object : ApiCall<PayResultBean>() {
        override fun call() = payApi.confirmPayResult(BaseRequestBody(PayResultBody(orderNo, transactionNo)))
    }.asLiveData()
}
