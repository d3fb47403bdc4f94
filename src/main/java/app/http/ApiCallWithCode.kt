/*
 * Runs the same paged loading cycle as ApiCall, but emits ApiResult with the response's string
 * error_code instead of the integer result. Loading starts once asLiveData is called and observed.
 * Refresh is the only public way to load again and always starts from page 1. Failed attempts are
 * retried up to maxRetry times by republishing the page.
 */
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

    private val result = MediatorLiveData<ApiResult<R>>()

    private var page: Int = 1

    private val pageTrigger = MutableLiveData<Int>()

    /**
     * Initialised from page, so it starts at 1; this single instance is mutated and shared by
     * every emitted ApiResult.
     */
    private var paging = PagingInfo(page)

    open fun asLiveData(): LiveData<ApiResult<R>> {
        if (!initialized) {
            subscribeToPageChanges()
            initialized = true
        }
        return result
    }


    private fun subscribeToPageChanges() {
        result.addSource(pageTrigger) { request() }
        refresh()
    }

    private fun request() {
        paging.page = page
        result.value = ApiResult(null, null, null, LoadStatus.LOADING, paging)
        val remote = call()
        result.addSource(remote) {
            // Removing the source on its first value makes each call() result one-shot.
            result.removeSource(remote)
            val status: LoadStatus
            val code: String?
            val msg: String?
            val data: R?
            val hasMoreData: Boolean
            if (it.isSuccess) {
                onRequestSuccess(it)
                status = LoadStatus.SUCCESS
                code = it.error_code
                msg = it.message
                data = it.data
                hasMoreData = when (data) {
                    null -> false
                    is ListData<*> -> data.totalCount() > 0
                    is Collection<*> -> data.size > 0
                    else -> true
                }
            } else {
                // The error hook still receives the integer result, while the emitted ApiResult
                // carries error_code.
                onRequestError(it.result, it.message)
                status = LoadStatus.FAILED
                code = it.error_code
                msg = it.message
                data = null
                hasMoreData = true
            }
            paging.page = page
            paging.hasMoreData = hasMoreData
            paging.loadFailRetry = status == LoadStatus.FAILED
            // A republished page runs request() again through the page trigger, since LiveData
            // dispatches every setValue even when the value is unchanged.
            if (status == LoadStatus.FAILED && retryCount < maxRetry) {
                retryCount++
                publishPage()
                return@addSource
            }

            // Reset before emitting, so the next refresh gets its full set of retries.
            retryCount = 0
            result.value = ApiResult(code, msg, data, status, paging)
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

    fun refresh() {
        page = 1
        publishPage()
    }

    private fun publishPage() {
        pageTrigger.value = page
    }
}
