/*
 * Turns ConfigApi's LiveData replies into RxJava Observables for callers of the single, lazily
 * made instance. Each method builds a request body, gets a LiveData from ConfigApi and wraps it,
 * so a subscriber receives the first value and then completion.
 */
package api

import androidx.lifecycle.LiveData
import app.http.RetrofitClient
import app.remote.api.ConfigApi
import com.quadedex.respository.model.AppUpdateInfoBean
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.NomalRequestData
import dispatch.TaskDispatcher
import io.reactivex.Observable

/**
 * The RxJava face of ConfigApi on the app's one Retrofit client: each call's reply comes once.
 */
class Api private constructor() {
    private val configApi = RetrofitClient.retrofit.create(ConfigApi::class.java)

    fun getUpdate(params: HashMap<String, Any>): Observable<ApiResponse<AppUpdateInfoBean>> =
        configApi.checkAppUpdate(BaseRequestBody(NomalRequestData())).toObservable()

    fun getGlobalConfiguration(params: HashMap<String, Any>): Observable<ApiResponse<String>> =
        configApi.getCommonConfigText(BaseRequestBody(params.mapValues { it.value.toString() })).toObservable()

    private fun <T> LiveData<T>.toObservable(): Observable<T> = Observable.create { emitter ->
        TaskDispatcher.runOnMainThread {
            // observeForever must be called on the main thread, hence the dispatch; the first
            // value also completes the stream.
            observeForever { emitter.onNext(it); emitter.onComplete() }
        }
    }

    companion object {
        private val api by lazy { Api() }

        @JvmStatic
        fun getInstance(): Api = api
    }
}
