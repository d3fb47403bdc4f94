package webbridge

import com.quadedex.respository.model.ChangeEndPointBody
import com.quadedex.respository.requestbody.InitiateOrderRequestBody

/**
 * 订单回调
 */
interface OrderCallback {
    /**
     * 提交订单回调
     * @param requestBody 下单参数
     */
    fun submitOrder(requestBody: InitiateOrderRequestBody)

    /**
     * 订单错误回调
     */
    fun onOrderError(errorMsg: String)

    /**
     * 更改终点请求
     */
    fun changeEndPoint(changeEndPointBody: ChangeEndPointBody)
}
