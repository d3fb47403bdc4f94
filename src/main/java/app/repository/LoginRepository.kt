/*
 * Wraps the SMS login, logout and account-deletion endpoints in ApiCalls exposed as LiveData, each
 * sharing the lazily created login service and wrapping its payload in BaseRequestBody.
 */
package app.repository

import app.http.ApiCall
import com.quadedex.respository.model.UserInfoBean
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.LoginRequestBody
import com.quadedex.respository.requestbody.LogoutRequestBody
import com.quadedex.respository.requestbody.NomalRequestData

class LoginRepository {
    private val loginApi by lazy { LoginServiceFactory() }

    fun sendSmsCode(phone: String) = object : ApiCall<Any>() {
        // Uses the one-argument LoginRequestBody, holding only the phone; loginWithSms adds the
        // code.
        override fun call() = loginApi.sendVerifyCode(BaseRequestBody(LoginRequestBody(phone)))
    }.asLiveData()

    fun logout() = object : ApiCall<Any>() {
        // Sends an empty NomalRequestData as the payload.
        override fun call() = loginApi.logout(BaseRequestBody(NomalRequestData()))
    }.asLiveData()

    fun loginWithSms(phone: String, smsCode: String) = object : ApiCall<UserInfoBean>() {
        override fun call() = loginApi.loginByPhone(BaseRequestBody(LoginRequestBody(phone, smsCode)))
    }.asLiveData()

    fun deleteAccount(body: LogoutRequestBody) = object : ApiCall<Any>() {
        override fun call() = loginApi.deleteAccount(BaseRequestBody(body))
    }.asLiveData()
}
