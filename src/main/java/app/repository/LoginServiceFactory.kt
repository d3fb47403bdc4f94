/*
 * Builds the login service as a Retrofit proxy.
 */
package app.repository

import app.http.RetrofitClient
import app.remote.api.LoginApi

object LoginServiceFactory : Function0<LoginApi> {
    override fun invoke(): LoginApi = RetrofitClient.retrofit.create(LoginApi::class.java)
}
