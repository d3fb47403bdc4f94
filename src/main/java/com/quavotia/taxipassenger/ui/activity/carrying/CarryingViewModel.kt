/*
 * Holds the state of one ride in progress for the passenger screen and turns each server call into
 * a trigger and result pair. A screen posts a value to a MutableLiveData trigger, and
 * Transformations.switchMap passes it to an OrderRepository call whose LiveData becomes the
 * matching result stream. Most lambdas ignore the posted value and read orderId, driverId or
 * currentLocation from this ViewModel instead, so those fields must be set before the trigger
 * fires. switchMap runs only while its result has an active observer, and each new trigger value
 * switches to a fresh source, so updates from the previous call are dropped.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.PassengerApp
import app.http.ApiResult
import app.http.Resource
import app.repository.OrderRepository
import app.ui.TimeUtils
import util.StringUtils
import com.quavotia.taxipassenger.data.DriverTrajectory
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.model.ChangeEndPointBody
import com.quadedex.respository.model.CommentBean
import com.quadedex.respository.model.ConfirmPayPriceBean
import com.quadedex.respository.model.EvaluationBean
import com.quadedex.respository.model.InitiateOrderResultBean
import com.quadedex.respository.model.OrderDetailBean
import com.quadedex.respository.model.OrderFreeBean
import com.quadedex.respository.model.ProcessOrderStatusInfoBean
import com.quadedex.respository.model.RouteInfoBean
import com.quadedex.respository.model.UserOrderFormBean
import com.quadedex.respository.requestbody.InitiateOrderRequestBody
import com.quadedex.respository.requestbody.LocationBody
import com.quadedex.respository.requestbody.SaveCommentBody

class CarryingViewModel : BaseViewModel() {

    /**
     * Created on first use, so a ViewModel whose triggers never fire never builds a repository.
     */
    private val repository by lazy { OrderRepository() }

    // 状态变量
    var orderStarted = false
    var commentShown = false
    var driverId: String? = null
    var trajectories: List<DriverTrajectory>? = null
    /**
     * Every assignment, including null, is also passed to PassengerApp.setCurrentOrderId, so the
     * app-wide current order always follows this field.
     */
    var orderId: String? = null
        set(value) {
            field = value
            PassengerApp.setCurrentOrderId(value)
        }
    var hasReturnTrip = false
    var orderDetail: OrderDetailBean? = null
    var currentLocation: Location? = null
    var statusInfo: ProcessOrderStatusInfoBean? = null
    var previousStatusInfo: ProcessOrderStatusInfoBean? = null
    var statusKey: String? = null
    var routeId: String? = null


    // 订单请求数据
    private val orderRequestLive = MutableLiveData<InitiateOrderRequestBody>()
    /**
     * The caller fills this object in field by field; it is sent only when requestInitiateOrder
     * runs.
     */
    var orderRequest = InitiateOrderRequestBody()

    /**
     * 发起订单下单
     */
    fun requestInitiateOrder() {
        // MutableLiveData dispatches even when the same instance is posted again, so each call
        // starts a new initiateOrder request.
        orderRequestLive.value = orderRequest
    }

    /**
     * Observer for initiate order result
     */
    val initiateOrderResultLive : LiveData<ApiResult<InitiateOrderResultBean>> =
            Transformations.switchMap(orderRequestLive) { value ->
                repository.initiateOrder(value)
            }

    private val orderRefreshTrigger = MutableLiveData<Boolean>()

    /**
     * A missing orderId is sent as an empty string instead of skipping the request.
     */
    val orderDetailLive: LiveData<Resource<OrderDetailBean>> = Transformations.switchMap(orderRefreshTrigger) { _ ->
        repository.getOrderDetailById(orderId?:"")
    }

    val processStatusTrigger = MutableLiveData<Boolean>()

    /**
     * Coordinates are read when the trigger fires, so currentLocation must be updated before
     * posting to processStatusTrigger.
     */
    val processStatusLive: LiveData<Resource<ProcessOrderStatusInfoBean>> = Transformations.switchMap(processStatusTrigger) { _ ->
        repository.processOrderStatus(
            orderId?:"",
            driverId?:"",
            currentLocation?.latitude.toString(),
            currentLocation?.longitude.toString())
    }

    val routeTrigger = MutableLiveData<Boolean>()

    val routeInfoLive: LiveData<Resource<RouteInfoBean>> = Transformations.switchMap(routeTrigger) { _ ->
        repository.getRouteInfo(orderId?:"")
    }

    val orderFeeTrigger = MutableLiveData<String>()

    val orderFeeLive: LiveData<Resource<OrderFreeBean>> = Transformations.switchMap(orderFeeTrigger) { it->
        repository.queryOrderFee(it)
    }

    /**
     * This trigger and acceptedTrigger both cancel the current order through the same repository
     * call. They differ only in the fixed reason text, which says whether a driver had already
     * taken the order.
     */
    val unacceptedTrigger = MutableLiveData<Boolean>()

    val unacceptedLive: LiveData<Resource<Boolean>> = Transformations.switchMap(unacceptedTrigger) { _ ->
        repository.cancelOrder("还未接单",orderId?:"")
    }


    val acceptedTrigger = MutableLiveData<Boolean>()

    val acceptedLive: LiveData<Resource<Boolean>> = Transformations.switchMap(acceptedTrigger) { _ ->
        repository.cancelOrder("已经接单",orderId?:"")
    }

    private val orderFormTrigger = MutableLiveData<Boolean>()

    /**
     * Unlike the other order calls, orderId is passed as it stands here, possibly null.
     */
    val userOrderFormLive: LiveData<Resource<UserOrderFormBean>> = Transformations.switchMap(orderFormTrigger) { _ ->
        repository.getUserOrderForm(orderId)
    }

    /**
     * Any assignment, even of the current value, posts orderId to orderDetailTrigger when orderId
     * is non-empty. The initial true is stored directly and fires nothing. While false,
     * requestUserOrderForm and requestOrderRefresh do nothing.
     */
    var autoRefresh = true
    set(value) {
        field = value
        if (StringUtils.isNotEmpty(orderId)) {
            orderDetailTrigger.value = orderId
        }
    }
    fun requestUserOrderForm() {
        if (autoRefresh) {
            orderFormTrigger.value = true
        }
    }

    fun requestOrderRefresh() {
        if (autoRefresh) {
            orderRefreshTrigger.value = true
        }
    }

    private val orderDetailTrigger = MutableLiveData<String>()
    val orderDetailByIdLive: LiveData<Resource<OrderDetailBean>> = Transformations.switchMap(orderDetailTrigger) {
        repository.getOrderDetail(it?:"")
    }

    var locationTrigger = MutableLiveData<LocationBody>()

    /**
     * The order id comes from the posted LocationBody, not from this ViewModel's orderId.
     */
    val locationLive: LiveData<Resource<String>> = Transformations.switchMap(locationTrigger) { value ->
        repository.updateLocation(value.orderId,value.latitude,value.longitude)
    }


    val routeDistanceTrigger = MutableLiveData<Double>()

    val estimatedPriceLive: LiveData<Resource<String>> = Transformations.switchMap(routeDistanceTrigger) { it ->
        repository.estimateCost(it)
    }


    val commentTrigger = MutableLiveData<Boolean>()

    val commentLive: LiveData<Resource<CommentBean>> = Transformations.switchMap(commentTrigger) { _ ->
        repository.getCommentForOrder(orderId?:"")
    }
    /**
     * createTime is treated as milliseconds and divided down to seconds, for example 1700000000000
     * becomes 1700000000. A missing value formats epoch 0. A non-numeric value throws in toLong,
     * and that is caught and returns "".
     */
    fun getFormattedOrderTime(): String {
        return try {
            val timestamp = orderDetail?.createTime?.toLong() ?: 0L
            TimeUtils.formatEpochSeconds(timestamp / 1000, "yyyy年MM月dd日 HH:mm")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    val saveCommentTrigger = MutableLiveData<SaveCommentBody>()

    val submitCommentLive: LiveData<Resource<CommentBean>> = Transformations.switchMap(saveCommentTrigger) {
        repository.saveComment(it)
    }


    //评价
    private val evaluationTypeTrigger = MutableLiveData<Int>()
    private val evaluationsLive: LiveData<Resource<Map<String, List<EvaluationBean>>>> = Transformations.switchMap(evaluationTypeTrigger) {
        repository.getEvaluations(it)
    }


    //确认支付
    val payPriceTrigger = MutableLiveData<String>()
    /**
     * The posted string is sent together with the current orderId, which may be null.
     */
    val payPriceLive: LiveData<Resource<ConfirmPayPriceBean>> = Transformations.switchMap(payPriceTrigger) {
        repository.getConfirmPayPrice(orderId,it)
    }

    //更改终点
    val changeEndPointTrigger = MutableLiveData<ChangeEndPointBody>()
    var changeEndPointLive: LiveData<Resource<Any>> = Transformations.switchMap(changeEndPointTrigger) {
        repository.changeEndPoint(it)
    }


}
