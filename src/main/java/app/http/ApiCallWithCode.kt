package app.http

import androidx.annotation.RestrictTo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.model.base.ListData

@RestrictTo(RestrictTo.Scope.LIBRARY)

abstract class ApiCallWithCode<R>(private val maxRetry: Int = 0) : ApiLoader<R> {

    private var initialized = false
    private var retryCount: Int = 0

    private val result = MediatorLiveData<ResourceByCode<R>>()

    private var page: Int = 1

    private val pageTrigger = MutableLiveData<Int>()

    private var paging = PagingInfo(page)

    open fun observe(): LiveData<ResourceByCode<R>> {
        if (!initialized) {
            subscribeToPageChanges()
            initialized = true
        }
        return result
    }


    private fun subscribeToPageChanges() {
        result.addSource(pageTrigger) { request() }
        resetToFirstPage()
    }

    private fun request() {
        paging.page = page
        val state = LoadStatus.LOADING
        result.value = ResourceByCode(null, null, null, state, paging)
        val remote = fetch()
        result.addSource(remote) {
            result.removeSource(remote)
            val status: LoadStatus
            val code: String?
            val msg: String?
            val data: R?
            val hasMoreData: Boolean
            if (it.isSuccess) {
                onRequestSuccess(it)
                status = LoadStatus.SUCCESS
                code = it.errorCode
                msg = it.message
                data = it.data
                hasMoreData = when (data) {
                    null -> false
                    is ListData<*> -> (data as? ListData<*>)?.totalCount() ?: 0 > 0
                    is Collection<*> -> data.size > 0
                    else -> true
                }
            } else {
                onRequestError(it.result, it.message)
                status = LoadStatus.FAILED
                code = it.errorCode
                msg = it.message
                data = null
                hasMoreData = true
            }
            paging.page = page
            paging.hasMoreData = hasMoreData
            paging.loadFailRetry = status == LoadStatus.FAILED
            if (status == LoadStatus.FAILED && retryCount < maxRetry) {
                retryCount++
                publishPage()
                return@addSource
            }

            retryCount = 0
            result.value = ResourceByCode(code, msg, data, status, paging)
            if (paging.loadFailRetry && page > 1) {
                page--
            }
        }
    }

    protected open fun onRequestSuccess(response: ApiResponse<R>) {
        notifyResponse(response)
    }

    protected open fun onRequestError(error: Int, msg: String?) {
        notifyError(error, msg)
    }

    fun resetToFirstPage() {
        page = 1
        publishPage()
    }

    private fun publishPage() {
        pageTrigger.value = page
    }
}
