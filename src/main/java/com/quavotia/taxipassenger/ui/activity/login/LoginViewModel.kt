/*
 * Holds LiveData triggers for sending an SMS code, logging in, logging out and deleting the
 * account. Each result is a switchMap over its input, so every new input value starts a fresh
 * repository call, and observers follow only the latest call. It also saves user info, clears the
 * session and logs into JMessage with the credentials from the login response.
 */
package com.quavotia.taxipassenger.ui.activity.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.model.UserInfoBean
import com.quadedex.respository.requestbody.LogoutRequestBody
import app.ui.Logger
import app.prefs.UserPrefs
import app.repository.LoginRepository
import session.UserSession

class LoginViewModel : BaseViewModel() {

    private val repository by lazy { LoginRepository() }

    private val userPrefs by lazy { UserPrefs.create() }


    /** checkCode倒计时时长 (秒) */
    val codeDuration = 60L


    /**===== 发送短信验证码 =====*/

    val phoneInput = MutableLiveData<String>()

    /**
     * A new phone value swaps the previous send request out, so results from an earlier send no
     * longer reach observers.
     */
    val smsCodeResult = Transformations.switchMap(phoneInput) { phone ->
        repository.sendSmsCode(phone)
    }


    /**===== 用户登录 =====*/

    // phone , code
    val loginInput = MutableLiveData<Pair<String, String>>()

    val loginResult = Transformations.switchMap(loginInput) {
        repository.loginWithSms(it.first, it.second)
    }

    fun loginJMessage(bean: UserInfoBean?) {
        Logger.logMessage("jmessaeLogin" + "${bean}")
        // A null bean passes null name and password; the outcome is only logged by LoginCallback,
        // and nothing reports failure to the caller.
        JMessageClient.login(bean?.im_user_name, bean?.im_password, LoginCallback())
    }

    /**===== 退出登录 =====*/

    val logoutTrigger = MutableLiveData<Boolean>()

    // 请求退出接口
    val logoutResult = Transformations.switchMap(logoutTrigger) { repository.logout() }

    /** 保存用户信息到本地 */
    fun saveUserInfo(data: UserInfoBean?) {
        return userPrefs.saveUserInfo(data)
    }

    /**===== 注销 =====*/

    val writeoffInput = MutableLiveData<LogoutRequestBody>()

    val writeoffResult = Transformations.switchMap(writeoffInput) {
        repository.deleteAccount(it)
    }

    /** 清除登录状态和数据 */
    fun clearLoginState() {
        return UserSession.clear()
    }


    /**
     * Logs the current IM user as JSON, the response code and the message; it takes no other
     * action on failure.
     */
    private class LoginCallback : BasicCallback() {
        override fun gotResult(responseCode: Int, responseMessage: String?) {
            val myInfo: UserInfo? = JMessageClient.getMyInfo()
            Logger.logMessage(" jmessaeLogin myInfo = ${Gson().toJson(myInfo)}")
            Logger.logMessage(" jmessaeLogin i = $responseCode")
            Logger.logMessage(" jmessaeLogin s = $responseMessage")
        }
    }


}
