/*
 * Builds an OrderApi proxy, the same interface OrderServiceFactory builds.
 */
package app.repository

import app.http.RetrofitClient
import app.remote.api.OrderApi

object NearTaxiServiceFactory : Function0<OrderApi> {
    override fun invoke(): OrderApi = RetrofitClient.retrofit.create(OrderApi::class.java)
}
