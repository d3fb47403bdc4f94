/*
 * Builds the order-history service as a Retrofit proxy from RetrofitClient.retrofit.
 */
package app.repository

import app.http.RetrofitClient
import app.remote.api.OrderHistoryApi

object MyTripServiceFactory : Function0<OrderHistoryApi> {
    override fun invoke(): OrderHistoryApi = RetrofitClient.retrofit.create(OrderHistoryApi::class.java)
}
