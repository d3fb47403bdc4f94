package app.remote.api

import androidx.lifecycle.LiveData
import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.BaseRequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 订单历史相关API接口
 * 包含所有与订单历史查询相关的API调用
 */
interface OrderHistoryApi {

    /**
     * 历史订单列表
     *
     * @param body 请求体
     * @return 历史订单列表
     */
    @POST("service-order-query/passenger/order_history")
    fun getOrderHistoryList(
        @Body
        body: BaseRequestBody<Map<String, Any>>
    ): LiveData<ApiResponse<List<MyTripBeanItem>>>
}
