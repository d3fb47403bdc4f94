/*
 * Fetches the trip history for a filter by copying the filter's fields into a request map.
 */
package app.repository

import app.http.ApiCall
import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.model.MyTripRequest
import com.quadedex.respository.requestbody.BaseRequestBody

class MyTripRepository {
    private val myTripApi by lazy { MyTripServiceFactory() }

    fun queryMyTrips(tripRequest: MyTripRequest) = object : ApiCall<List<MyTripBeanItem>>() {
        // The three fields are read from tripRequest inside call(), so their values at call time
        // are sent.
        override fun call() = myTripApi.getOrderHistoryList(BaseRequestBody(mapOf(
            "month" to tripRequest.month,
            "serviceType" to tripRequest.serviceType,
            "orderStatusEnum" to tripRequest.orderStatusEnum
        )))
    }.asLiveData()
}
