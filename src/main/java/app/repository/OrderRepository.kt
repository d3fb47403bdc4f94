/*
 * Maps each order action to one OrderApi endpoint. Every method builds an anonymous ApiCall, or
 * ApiCallWithCode for order creation, whose call() wraps a typed body or ad-hoc map in
 * BaseRequestBody, then returns it as LiveData. Values from UserSession are read when call() runs,
 * not when the method is called.
 */
package app.repository

import app.http.ApiCall
import app.http.ApiCallWithCode
import session.UserSession
import com.quadedex.respository.model.ChangeEndPointBody
import com.quadedex.respository.model.CommentBean
import com.quadedex.respository.model.ConfirmPayPriceBean
import com.quadedex.respository.model.EvaluationBean
import com.quadedex.respository.model.InitiateOrderResultBean
import com.quadedex.respository.model.OrderDetailBean
import com.quadedex.respository.model.OrderFreeBean
import com.quadedex.respository.model.ProcessOrderStatusInfoBean
import com.quadedex.respository.model.QueryReserveCount
import com.quadedex.respository.model.RouteInfoBean
import com.quadedex.respository.model.StudentBean
import com.quadedex.respository.model.UserOrderFormBean
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.CancelOrderBody
import com.quadedex.respository.requestbody.CustomerLonLat
import com.quadedex.respository.requestbody.InitiateOrderRequestBody
import com.quadedex.respository.requestbody.OrderFreeRequestBody
import com.quadedex.respository.requestbody.ProcessOrderRequestBody
import com.quadedex.respository.requestbody.QuaryCommentBody
import com.quadedex.respository.requestbody.SaveCommentBody
import com.quadedex.respository.requestbody.SaveStudentRequestBody

class OrderRepository {
    private val orderApi by lazy { OrderServiceFactory() }

    /**
     * Sends the caller's ChangeEndPointBody unchanged to modifyDestination.
     */
    fun changeEndPoint(body: ChangeEndPointBody) = object : ApiCall<Any>() {
        override fun call() = orderApi.modifyDestination(BaseRequestBody(body))
    }.asLiveData()

    /**
     * Both map values may be null and are sent as they are; a result comes back as
     * ConfirmPayPriceBean.
     */
    fun getConfirmPayPrice(orderId: String?, couponCode: String?) = object : ApiCall<ConfirmPayPriceBean>() {
        override fun call() = orderApi.computeOrderAmount(BaseRequestBody(mapOf("couponCode" to couponCode, "orderId" to orderId)))
    }.asLiveData()

    fun queryOrderFee(orderId: String) = object : ApiCall<OrderFreeBean>() {
        override fun call() = orderApi.getOrderFeeDetail(BaseRequestBody(OrderFreeRequestBody(orderId)))
    }.asLiveData()

    /**
     * This call keys the order as "orderNo", while the detail and route calls use "order_no".
     */
    fun updateLocation(orderId: String, latitude: String, longitude: String) = object : ApiCall<String>() {
        override fun call() = orderApi.updateLocation(BaseRequestBody(mapOf(
            "orderNo" to orderId,
            "latitude" to latitude,
            "longitude" to longitude
        )))
    }.asLiveData()

    /**
     * Latitude and longitude are nested as CustomerLonLat(lat, lon) inside the processing-order
     * body, in that order.
     */
    fun processOrderStatus(orderId: String, routeId: String, lat: String, lon: String) = object : ApiCall<ProcessOrderStatusInfoBean>() {
        override fun call() = orderApi.getProcessingOrder(BaseRequestBody(ProcessOrderRequestBody(orderId, routeId, CustomerLonLat(lat, lon))))
    }.asLiveData()

    /**
     * Passes 2 to the ApiCall constructor, as do getStudentInfo, getOrderDetail and
     * getUserOrderForm.
     */
    fun getRouteInfo(orderNo: String) = object : ApiCall<RouteInfoBean>(2) {
        override fun call() = orderApi.getRouteInfo(BaseRequestBody(mapOf("order_no" to orderNo)))
    }.asLiveData()

    fun getStudentInfo(orderId: String? = "") = object : ApiCall<StudentBean>(2) {
        // The request carries only UserSession.phone under "reportMobile".
        override fun call() = orderApi.getStudentAuth(BaseRequestBody(mapOf("reportMobile" to UserSession.phone)))
    }.asLiveData()

    /**
     * Sends the same "order_no" map as getOrderDetailById but hits getOrderBaseInfo and passes 2
     * to ApiCall.
     */
    fun getOrderDetail(orderId: String) = object : ApiCall<OrderDetailBean>(2) {
        override fun call() = orderApi.getOrderBaseInfo(BaseRequestBody(mapOf("order_no" to orderId)))
    }.asLiveData()

    fun getOrderDetailById(orderId: String) = object : ApiCall<OrderDetailBean>() {
        override fun call() = orderApi.getOrderDetail(BaseRequestBody(mapOf("order_no" to orderId)))
    }.asLiveData()

    fun getUserOrderForm(orderNo: String? = "") = object : ApiCall<UserOrderFormBean>(2) {
        // A null orderNo is replaced with an empty string, so getUserOrderForm(null) sends
        // "order_no" to "".
        override fun call() = orderApi.getUserOrders(BaseRequestBody(mapOf("order_no" to (orderNo ?: ""))))
    }.asLiveData()

    fun cancelOrder(cancelReason: String, orderNo: String) = object : ApiCall<Boolean>() {
        override fun call() = orderApi.cancelOrder(BaseRequestBody(CancelOrderBody(cancelReason, orderNo)))
    }.asLiveData()

    /**
     * The only method here built on ApiCallWithCode rather than ApiCall.
     */
    fun initiateOrder(data: InitiateOrderRequestBody) = object : ApiCallWithCode<InitiateOrderResultBean>() {
        override fun call() = orderApi.postOrder(BaseRequestBody(data))
    }.asLiveData()

    fun getCommentForOrder(orderId: String) = object : ApiCall<CommentBean>() {
        override fun call() = orderApi.getCommentByOrderId(BaseRequestBody(QuaryCommentBody(orderId)))
    }.asLiveData()

    /**
     * The result maps a string key to a list of evaluations for the given type.
     */
    fun getEvaluations(type: Int) = object : ApiCall<Map<String, List<EvaluationBean>>>() {
        override fun call() = orderApi.getEvaluationTypes(BaseRequestBody(mapOf("type" to type)))
    }.asLiveData()

    /**
     * mobile may be null and is sent as a null map value.
     */
    fun queryReserveCount(mobile: String?) = object : ApiCall<QueryReserveCount>() {
        override fun call() = orderApi.queryReserveCount(BaseRequestBody(mapOf("mobile" to mobile)))
    }.asLiveData()

    fun saveStudent(data: SaveStudentRequestBody) = object : ApiCall<String>() {
        override fun call() = orderApi.saveStudentAuth(BaseRequestBody(data))
    }.asLiveData()

    fun estimateCost(distance: Double) = object : ApiCall<String>() {
        // distance goes in as a Double and the estimate comes back as a String.
        override fun call() = orderApi.prophesyCost(BaseRequestBody(mapOf("distance" to distance)))
    }.asLiveData()

    fun saveComment(body: SaveCommentBody) = object : ApiCall<CommentBean>() {
        override fun call() = orderApi.saveOrderComment(BaseRequestBody(body))
    }.asLiveData()
}
