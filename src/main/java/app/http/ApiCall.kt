/*
 * Runs a paged request and exposes its progress as LiveData of Resource. Every load goes through
 * the page trigger: loadMore, refresh and retries change the page and republish it, and the
 * mediator result responds by calling call() and turning its one-shot ApiResponse into a Resource.
 * Nothing is requested until asLiveData has been called and the result has an observer.
 */
package app.http

import androidx.annotation.RestrictTo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.model.base.ListData

/**
 *
 * @param maxRetry 失败重试
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)

abstract class ApiCall<R>(private val maxRetry: Int = 0) : ApiLoader<R> {

    private var initialized = false
    private var retryCount: Int = 0

    private val result = MediatorLiveData<Resource<R>>()

    private var page: Int = 1

    private val pageTrigger = MutableLiveData<Int>()

    /**
     * Built after page, so it starts at 1; this one instance is mutated and attached to every
     * emitted Resource.
     */
    private var paging = PagingInfo(currentPage)

    val currentPage: Int
        get() = page


    open fun pageSize() = 20

    open fun asLiveData(): LiveData<Resource<R>> {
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

    fun loadMore() {
        nextPage(1)
    }

    fun refresh() {
        // A delta of 1 - page always lands on page 1; for example, page 4 gives a delta of -3.
        nextPage(-page + 1)
    }

    private fun nextPage(delta: Int) {
        page += delta
        publishPage()
    }

    private fun publishPage() {
        pageTrigger.value = page
    }

    private fun request() {
        paging.page = page
        result.value = Resource(0, null, null, LoadStatus.LOADING, paging)
        val remote = call()
        result.addSource(remote) {
            // The source is detached on its first value, so each call() result is consumed only
            // once.
            result.removeSource(remote)
            val status: LoadStatus
            val code: Int
            val msg: String?
            val data: R?
            val hasMoreData: Boolean
            if (it.isSuccess) {
                onRequestSuccess(it)
                status = LoadStatus.SUCCESS
                code = it.result
                msg = it.message
                data = it.data
                // Paging ends on a success whose data is null, an empty collection, or a ListData
                // with totalCount 0.
                hasMoreData = when (data) {
                    null -> false
                    is ListData<*> -> data.totalCount() > 0
                    is Collection<*> -> data.size > 0
                    else -> true
                }
            } else {
                onRequestError(it.result, it.message)
                status = LoadStatus.FAILED
                code = it.result
                msg = it.message
                data = null
                hasMoreData = true
            }
            paging.page = page
            paging.hasMoreData = hasMoreData
            paging.loadFailRetry = status == LoadStatus.FAILED
            // With maxRetry 2, a failing page is requested up to three times. Republishing the
            // same page runs request() again because LiveData dispatches every setValue, even for
            // an equal value.
            if (status == LoadStatus.FAILED && retryCount < maxRetry) {
                retryCount++
                publishPage()
                return@addSource
            }

            retryCount = 0
            result.value = Resource(code, msg, data, status, paging)
            // A failed page after the first is stepped back, so the next loadMore asks for it
            // again, while paging.page still reports the page that failed.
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

}
