/*
 * Creates a payment order and then queries its result through PayRepository, using two switchMap
 * chains. setPayType should come before requestPay. requestPay copies payType into the request
 * body, and the payOrder mapping picks the repository call from the field as it stands when the
 * mapping runs.
 */
package com.quavotia.taxipassenger.ui.activity.order.pay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.http.Resource
import app.repository.PayRepository
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.model.PayOrderBean
import com.quadedex.respository.model.PayResultBean
import com.quadedex.respository.requestbody.PayRequestBody

class PayViewModel : BaseViewModel() {

    private val repository by lazy { PayRepository() }
    /**
     * Starts as "2", so a request sent before setPayType uses createWechatPayOrder.
     */
    private var payType: String = "2"

    fun getPayType(): String {
        return payType
    }

    fun setPayType(type: String) {
        payType = type
    }

    private val payRequest = MutableLiveData<PayRequestBody>()
    val payOrder: LiveData<Resource<PayOrderBean>> = Transformations.switchMap(payRequest) {
        // "1" and "3" share createPayOrder. Any other type maps to a new empty LiveData that never
        // emits, so payOrder stays silent.
        when (payType) {
            "1" -> repository.createPayOrder(it)
            "2" -> repository.createWechatPayOrder(it)
            "3" -> repository.createPayOrder(it)
            else -> MutableLiveData<Resource<PayOrderBean>>()
        }
    }

    val payInput = MutableLiveData<Pair<String?, String?>>()

    val payResult: LiveData<Resource<PayResultBean>> = Transformations.switchMap(payInput) {
        // A null first or second value is sent as an empty string.
        repository.queryPayResult(it.first ?: "", it.second ?: "")
    }


    fun requestPay(orderNo: String?, clientIp: String, uid: String?) {
        payRequest.value = PayRequestBody(orderNo, payType, clientIp, uid)
    }
}
