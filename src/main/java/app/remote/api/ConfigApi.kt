package app.remote.api

import androidx.lifecycle.LiveData
import com.quadedex.respository.model.AppBaseConfigBean
import com.quadedex.respository.model.AppUpdateInfoBean
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.NomalRequestData
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 应用配置和公共数据API
 * 包含公共配置、版本升级检查、基本配置等功能
 */
interface ConfigApi {
    /**
     * 获取公共配置
     */
    @POST("service-order-customer/config/get_common_config")
    fun getCommonConfigText(@Body body: BaseRequestBody<Map<String, String>>):
            LiveData<ApiResponse<String>>

    /**
     * 获取公共配置
     */
    @POST("service-order-customer/config/get_common_config")
    fun getCommonConfig(@Body body: BaseRequestBody<Map<String, String>>):
            LiveData<ApiResponse<String>>

    /**
     * 检查app升级
     */
    @POST("passenger-auth-server/version/upgrade")
    fun checkAppUpdate(@Body body: BaseRequestBody<NomalRequestData>):
            LiveData<ApiResponse<AppUpdateInfoBean>>

    /**
     * 获取app基本配置信息
     */
    @POST("service-order-customer/config/get")
    fun getAppBaseConfig(@Body body: BaseRequestBody<NomalRequestData>):
            LiveData<ApiResponse<AppBaseConfigBean>>
}
