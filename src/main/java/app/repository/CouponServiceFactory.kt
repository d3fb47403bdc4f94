/*
 * Builds the coupon service as a Retrofit proxy from RetrofitClient.retrofit.
 */
package app.repository

import app.http.RetrofitClient
import app.remote.api.CouponApi

object CouponServiceFactory : Function0<CouponApi> {
    override fun invoke(): CouponApi = RetrofitClient.retrofit.create(CouponApi::class.java)
}
