package app.remote.api

import androidx.lifecycle.LiveData
import com.quadedex.respository.model.ChangeEndPointBody
import com.quadedex.respository.model.CommentBean
import com.quadedex.respository.model.ConfirmPayPriceBean
import com.quadedex.respository.model.EvaluationBean
import com.quadedex.respository.model.InitiateOrderResultBean
import com.quadedex.respository.model.NearTaxiInfoBean
import com.quadedex.respository.model.OrderDetailBean
import com.quadedex.respository.model.OrderFreeBean
import com.quadedex.respository.model.ProcessOrderStatusInfoBean
import com.quadedex.respository.model.QueryReserveCount
import com.quadedex.respository.model.RouteInfoBean
import com.quadedex.respository.model.StudentBean
import com.quadedex.respository.model.UserOrderFormBean
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.CancelOrderBody
import com.quadedex.respository.requestbody.InitiateOrderRequestBody
import com.quadedex.respository.requestbody.NearTaxiRequestBody
import com.quadedex.respository.requestbody.OrderFreeRequestBody
import com.quadedex.respository.requestbody.ProcessOrderRequestBody
import com.quadedex.respository.requestbody.QuaryCommentBody
import com.quadedex.respository.requestbody.SaveCommentBody
import com.quadedex.respository.requestbody.SaveStudentRequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 约车相关API
 * 包含用车服务相关的所有API接口
 */
interface OrderApi {
    /**
     * 获取路线信息
     * @param body 请求体
     * @return 路线信息数据
     */
    @POST("service-order-customer/customer/get_route_info")
    fun getRouteInfo(@Body body: BaseRequestBody<Map<String, String>>): LiveData<ApiResponse<RouteInfoBean>>

    /**
     * 获取订单费用明细
     * @param body 请求体
     * @return 订单费用明细数据
     */
    @POST("/service-order-customer/customer/getOrderFeeDetail")
    fun getOrderFeeDetail(@Body body: BaseRequestBody<OrderFreeRequestBody>): LiveData<ApiResponse<OrderFreeBean>>

    /**
     *  获取进行中的订单数据
     *  @param body 请求体
     *  @return 进行中的订单数据
     */
    @POST("service-order-customer/customer/get_processing_order")
    fun getProcessingOrder(@Body body: BaseRequestBody<ProcessOrderRequestBody>): LiveData<ApiResponse<ProcessOrderStatusInfoBean>>

    /**
     * 计算订单价格
     * @param body 请求体
     * @return 确认支付的价格信息
     */
    @POST("service-order-customer/customer/pay/compute/order/amount")
    fun computeOrderAmount(@Body body: BaseRequestBody<Map<String, String?>>): LiveData<ApiResponse<ConfirmPayPriceBean>>

    /**
     * 获取用户的订单数据
     * @param body 请求体
     * @return 订单数据
     */
    @POST("service-order-customer/customer/get_order_by_user")
    fun getUserOrders(@Body body: BaseRequestBody<Map<String, String>>): LiveData<ApiResponse<UserOrderFormBean>>

    /**
     * 上报乘客位置
     * @param body 请求体
     * @return 上报结果
     */
    @POST("service-order-customer/customer/locations")
    fun updateLocation(@Body body: BaseRequestBody<Map<String, String>>): LiveData< ApiResponse<String>>

    /**
     * 查询学生认证信息
     */
    @POST("service-order-customer/student/auth/get_auth_info")
    fun getStudentAuth(@Body body: BaseRequestBody<Map<String, String>>):LiveData<ApiResponse<StudentBean>>


    /**
     * 保存学生信息
     * @param body 请求体
     * @return 保存结果
     */
    @POST("service-order-customer/student/auth/saveAuthInfo")
    fun saveStudentAuth(@Body body: BaseRequestBody<SaveStudentRequestBody>): LiveData<ApiResponse<String>>

    /**
     * 保存订单评论
     * @param body 请求体，包含 保存订单评论数据
     * @return 保存评论返回Bean
     */
    @POST("service-order-evaluation/orderEvaluation/save")
    fun saveOrderComment(@Body body: BaseRequestBody<SaveCommentBody>): LiveData<ApiResponse<CommentBean>>


    /**
     * 查询所有服务评价标签
     */
    @POST("service-order-evaluation/evaluationType/queryEvaluationTypeAll")
    fun getEvaluationTypes(@Body body: BaseRequestBody<Map<String, Int>>): LiveData<ApiResponse<Map<String, List<EvaluationBean>>>>


    /**
     *  按订单id查询评价
     */
    @POST("service-order-evaluation/orderEvaluation/queryByOrderId")
    fun getCommentByOrderId(@Body body: BaseRequestBody<QuaryCommentBody>): LiveData<ApiResponse<CommentBean>>

    /**
     * 获取历史订单详情
     */
    @POST("service-order-query/passenger/order_detail")
    fun getOrderDetail(@Body body: BaseRequestBody<Map<String, String>>): LiveData<ApiResponse<OrderDetailBean>>
    /**
     * 取消订单
     * @param body 取消订单请求体
     * @return 布尔值
     */
    @POST("service-order-customer/customer/cancel_order")
    fun cancelOrder(@Body body: BaseRequestBody<CancelOrderBody>): LiveData<ApiResponse<Boolean>>


    /**
     * 获取附近车辆列表
     */
    @POST("service-order-customer/customer/get_nearby_vehicles_list")
    fun getNearbyVehicles(@Body body: BaseRequestBody<NearTaxiRequestBody>): LiveData<ApiResponse<List<NearTaxiInfoBean>>>


    /**
     * 获取订单基础信息
     * @param body 请求体
     * @return 订单详情数据
     */
    @POST("service-order-customer/customer/get_base_info_by_order")
    fun getOrderBaseInfo(@Body body: BaseRequestBody<Map<String, String>>): LiveData<ApiResponse<OrderDetailBean>>


    /**
     * 发起订单
     * @param  body 发起订单请求体
     * @return 发起订单结果
     */
    @POST("service-order-customer/customer/post_order")
    fun postOrder(@Body body: BaseRequestBody<InitiateOrderRequestBody>): LiveData<ApiResponse<InitiateOrderResultBean>>


    /**
     * 费用预言
     */
    @POST("service-order-customer/customer/wuh/cost/prophesy")
    fun prophesyCost(@Body body: BaseRequestBody<Map<String, Double>>): LiveData<ApiResponse<String>>


    /**
     * 查询预约数量
     */
    @POST("service-order-customer/customer/reserve/query_reserve_count")
    fun queryReserveCount(@Body body: BaseRequestBody<Map<String, String?>>): LiveData<ApiResponse<QueryReserveCount>>


    /**
     * 修改订单的终点地址
     * @param body 修改终点请求体
     */
    @POST("service-order-customer/customer/modify/destination")
    fun modifyDestination(@Body body: BaseRequestBody<ChangeEndPointBody>): LiveData<ApiResponse<Any>>

}
