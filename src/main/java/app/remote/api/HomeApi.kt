package app.remote.api

import androidx.lifecycle.LiveData
import com.quadedex.respository.model.ActionListDataBean
import com.quadedex.respository.model.HomeBannerItemBean
import com.quadedex.respository.model.HomeBannerItemNewBean
import com.quadedex.respository.model.HomeNoticeBean
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.ActionListRequestBody
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.NomalRequestData
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 首页相关API
 * 包含首页Banner、活动、通知等数据获取功能
 */
interface HomeApi {
    /**
     * 获取首页Banner
     */
    @POST("service-order-customer/common/get/banner")
    fun getHomeBanners(@Body body: BaseRequestBody<Map<String, String>>):
            LiveData<ApiResponse<List<HomeBannerItemNewBean>>>

    /**
     * 获取首页活动列表
     */
    @POST("service-order-customer/customer/event/home_events")
    fun getHomeEvents(@Body body: BaseRequestBody<NomalRequestData>):
            LiveData<ApiResponse<List<HomeBannerItemBean>>>

    /**
     * 通知列表
     */
    @POST("service-order-customer/common/get/notice")
    fun getHomeNotices(@Body body: BaseRequestBody<Map<String, String>>):
            LiveData<ApiResponse<List<HomeNoticeBean>>>

    /**
     * 获取活动列表
     */
    @POST("service-coupon/coupon/activity/list")
    fun getActionList(@Body body: BaseRequestBody<ActionListRequestBody>):
            LiveData<ApiResponse<List<ActionListDataBean>>>
}
