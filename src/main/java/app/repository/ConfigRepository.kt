/*
 * Fetches app configuration from the server and keeps the latest search addresses in the local
 * cache database. Each fetch method builds a BaseRequestBody, hands it to one ConfigApi method
 * inside an anonymous ApiCall and returns asLiveData(), so callers observe a Resource instead of
 * the raw ApiResponse. The API proxy and the address DAO are each created on first use and then
 * reused by every method.
 */
package app.repository

import androidx.lifecycle.LiveData
import app.dao.MapSearchHistoryDao
import app.db.entity.AddressEntity
import app.http.ApiCall
import app.http.Resource
import app.http.RetrofitClient
import app.remote.api.ConfigApi
import session.UserSession
import com.quadedex.respository.model.AppBaseConfigBean
import com.quadedex.respository.model.AppUpdateInfoBean
import com.quadedex.respository.model.SearchAddressList
import com.quadedex.respository.db.CacheDatabase
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.NomalRequestData

class ConfigRepository {
    /**
     * Retrofit builds the ConfigApi proxy on the first getApi() call; Kotlin's default lazy is
     * synchronized, so concurrent first calls still share one instance.
     */
    private val apiLazy = lazy { RetrofitClient.retrofit.create(ConfigApi::class.java) }
    /**
     * CacheDatabase.getInstance() is not touched until the DAO is first needed. After that the same
     * DAO is reused.
     */
    private val daoLazy = lazy { CacheDatabase.getInstance().addressDao() }
    private fun getApi(): ConfigApi = apiLazy.value
    private fun getDao(): MapSearchHistoryDao = daoLazy.value
    fun saveSearchAddresses(searchAddresses: List<SearchAddressList>?) {
        CacheDatabase.getInstance().runInTransaction(object : Runnable { // 将最新的地址存数据库
            override fun run() {
                // Exceptions are caught here, so run() returns normally and Room's
                // runInTransaction marks the transaction successful, committing the delete and any
                // inserts that ran before the failure.
                try {
                    getDao().deleteAll() // 先删掉之前的
                    // A null or empty list skips the loop, so only the deletion is committed.
                    searchAddresses?.forEach {
                        // Each entity takes userId from UserSession at the time of saving and a
                        // fixed type of 1; the other fields are taken from the search result.
                        val entity = AddressEntity(
                            userId = UserSession.userId,
                            subTitle = it.subtitle,
                            title = it.title,
                            latitude = it.latitude,
                            longitude = it.longitude,
                            type = 1
                        )
                        getDao().insert(entity)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun getBaseConfig(): LiveData<Resource<AppBaseConfigBean>> {
        return object : ApiCall<AppBaseConfigBean>() {
            override fun call(): LiveData<ApiResponse<AppBaseConfigBean>> {
                return getApi().getAppBaseConfig(BaseRequestBody(NomalRequestData()))
            }
        }.asLiveData()
    }

    fun getAppUpdateInfo(): LiveData<Resource<AppUpdateInfoBean>> {
        return object : ApiCall<AppUpdateInfoBean>() {
            override fun call(): LiveData<ApiResponse<AppUpdateInfoBean>> {
                return getApi().checkAppUpdate(BaseRequestBody(NomalRequestData()))
            }
        }.asLiveData()
    }

    /**
     * Both config lookups send a single configKey entry; this one goes to getCommonConfig, while
     * getStudentCardFeeContent goes to getCommonConfigText, and each yields its value as a String.
     */
    fun getAirportConfig(): LiveData<Resource<String>> {
        return object : ApiCall<String>() {
            override fun call(): LiveData<ApiResponse<String>> {
                return getApi().getCommonConfig(BaseRequestBody(mapOf("configKey" to "airport")))
            }
        }.asLiveData()
    }

    fun getStudentCardFeeContent(): LiveData<Resource<String>> {
        return object : ApiCall<String>() {
            override fun call(): LiveData<ApiResponse<String>> {
                return getApi().getCommonConfigText(BaseRequestBody(mapOf("configKey" to "student_card_fee_content")))
            }
        }.asLiveData()
    }
}
