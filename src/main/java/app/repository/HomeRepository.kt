/*
 * Requests lists of home content from HomeApi. Each method wraps one HomeApi call in an anonymous
 * ApiCall whose call() builds the request body. All methods but getActionList return asLiveData()
 * directly; getActionList hands back the ApiCall itself for the caller to drive. The four
 * banner-style lists share one endpoint, getHomeBanners, and differ only in the position string
 * sent with the fixed channel value.
 */
package app.repository

import androidx.lifecycle.LiveData
import app.http.ApiCall
import app.http.Resource
import app.http.RetrofitClient
import app.remote.api.HomeApi
import com.quadedex.respository.model.ActionListDataBean
import com.quadedex.respository.model.HomeBannerItemBean
import com.quadedex.respository.model.HomeBannerItemNewBean
import com.quadedex.respository.model.HomeNoticeBean
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.ActionListRequestBody
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.NomalRequestData

class HomeRepository {
    /**
     * The HomeApi proxy is created by Retrofit on the first getApi() call and reused for every
     * later request.
     */
    private val apiLazy = lazy { RetrofitClient.retrofit.create(HomeApi::class.java) }
    private fun getApi(): HomeApi = apiLazy.value
    /**
     * Broadcast, popup, fixed and open-app-ad lists all hit getHomeBanners with channel
     * app_custome, and only the position value differs, so another slot needs just a new method
     * with its own position string.
     */
    fun getBroadcastBanners(): LiveData<Resource<List<HomeBannerItemNewBean>>> {
        return object : ApiCall<List<HomeBannerItemNewBean>>() {
            override fun call(): LiveData<ApiResponse<List<HomeBannerItemNewBean>>> {
                return getApi().getHomeBanners(
                    BaseRequestBody(
                        mapOf(
                            "channel" to "app_custome",
                            "position" to "home_banner_broadcast"
                        )
                    )
                )
            }
        }.asLiveData()
    }

    /**
     * Although it yields banner items, this calls getHomeEvents with a no-argument
     * NomalRequestData instead of a channel and position map.
     */
    fun getBannerList(): LiveData<Resource<List<HomeBannerItemBean>>> {
        return object : ApiCall<List<HomeBannerItemBean>>() {
            override fun call(): LiveData<ApiResponse<List<HomeBannerItemBean>>> {
                return getApi().getHomeEvents(BaseRequestBody(NomalRequestData()))
            }
        }.asLiveData()
    }

    fun getPopups(): LiveData<Resource<List<HomeBannerItemNewBean>>> {
        return object : ApiCall<List<HomeBannerItemNewBean>>() {
            override fun call(): LiveData<ApiResponse<List<HomeBannerItemNewBean>>> {
                return getApi().getHomeBanners(
                    BaseRequestBody(
                        mapOf(
                            "channel" to "app_custome",
                            "position" to "home_popup"
                        )
                    )
                )
            }
        }.asLiveData()
    }

    fun getFixedBanners(): LiveData<Resource<List<HomeBannerItemNewBean>>> {
        return object : ApiCall<List<HomeBannerItemNewBean>>() {
            override fun call(): LiveData<ApiResponse<List<HomeBannerItemNewBean>>> {
                return getApi().getHomeBanners(
                    BaseRequestBody(
                        mapOf(
                            "channel" to "app_custome",
                            "position" to "home_banner_fixed"
                        )
                    )
                )
            }
        }.asLiveData()
    }

    /**
     * Uses getHomeNotices rather than getHomeBanners, with the same channel and position reminder,
     * and yields HomeNoticeBean items.
     */
    fun getReminders(): LiveData<Resource<List<HomeNoticeBean>>> {
        return object : ApiCall<List<HomeNoticeBean>>() {
            override fun call(): LiveData<ApiResponse<List<HomeNoticeBean>>> {
                return getApi().getHomeNotices(
                    BaseRequestBody(
                        mapOf(
                            "channel" to "app_custome",
                            "position" to "reminder"
                        )
                    )
                )
            }
        }.asLiveData()
    }

    fun getOpenAppAds(): LiveData<Resource<List<HomeBannerItemNewBean>>> {
        return object : ApiCall<List<HomeBannerItemNewBean>>() {
            override fun call(): LiveData<ApiResponse<List<HomeBannerItemNewBean>>> {
                return getApi().getHomeBanners(
                    BaseRequestBody(
                        mapOf(
                            "channel" to "app_custome",
                            "position" to "open_app_ad"
                        )
                    )
                )
            }
        }.asLiveData()
    }

    /**
     * Unlike the other methods, this returns the ApiCall object unconverted, so the caller must
     * call asLiveData() itself and keeps hold of the object.
     */
    fun getActionList(): ApiCall<List<ActionListDataBean>> {
        return object : ApiCall<List<ActionListDataBean>>() {
            override fun call(): LiveData<ApiResponse<List<ActionListDataBean>>> {
                // currentPage and pageSize() are read each time call() runs, not when
                // getActionList is called, so the page sent reflects their values at request time.
                return getApi().getActionList(
                    BaseRequestBody(
                        ActionListRequestBody(
                            currentPage,
                            pageSize()
                        )
                    )
                )
            }
        }
    }
}
