/*
 * Builds the order service as a Retrofit proxy.
 */
package app.repository

import app.http.RetrofitClient
import app.remote.api.OrderApi

object OrderServiceFactory : Function0<OrderApi> {
    override fun invoke(): OrderApi = RetrofitClient.retrofit.create(OrderApi::class.java)
}
