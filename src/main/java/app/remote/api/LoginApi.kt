package app.remote.api

import androidx.lifecycle.LiveData
import com.quadedex.respository.model.UserInfoBean
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.LoginRequestBody
import com.quadedex.respository.requestbody.LogoutRequestBody
import com.quadedex.respository.requestbody.NomalRequestData
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 登录认证相关API接口
 * 包含所有与用户登录、认证、账户相关的API调用
 */
interface LoginApi {
    
    /**
     * 手机号+验证码登录
     * 
     * @param body 登录请求体
     * @return 包含用户信息的响应结果
     */
    @POST("passenger-auth-server/login/phone")
    fun loginByPhone(@Body body: BaseRequestBody<LoginRequestBody>): LiveData<ApiResponse<UserInfoBean>>
    
    /**
     * 退出登录
     * 
     * @param body 请求体
     * @return 退出登录结果
     */
    @POST("passenger-auth-server/login/logout")
    fun logout(@Body body: BaseRequestBody<NomalRequestData>): LiveData<ApiResponse<Any>>
    
    /**
     * 注销账户
     * 
     * @param body 注销请求体
     * @return 注销结果
     */
    @POST("passenger-auth-server/login/writeoff")
    fun deleteAccount(@Body body: BaseRequestBody<LogoutRequestBody>): LiveData<ApiResponse<Any>>
    
    /**
     * 发送短信验证码
     * 
     * @param body 登录请求体
     * @return 发送结果
     */
    @POST("passenger-auth-server/login/verifyCode")
    fun sendVerifyCode(@Body body: BaseRequestBody<LoginRequestBody>): LiveData<ApiResponse<Any>>
}
