/*
 * Builds the feedback service as a Retrofit proxy from RetrofitClient.retrofit.
 */
package app.repository

import app.http.RetrofitClient
import app.remote.api.FeedbackApi

object FeedBackServiceFactory : Function0<FeedbackApi> {
    override fun invoke(): FeedbackApi = RetrofitClient.retrofit.create(FeedbackApi::class.java)
}
