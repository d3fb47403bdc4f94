/*
 * call() supplies each request's response LiveData on the main thread; the success and error hooks
 * do nothing by default.
 */
package app.http

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import com.quadedex.respository.model.base.ApiResponse

interface ApiLoader<R> {
    @MainThread
    fun call(): LiveData<ApiResponse<R>>

    fun notifyResponse(response: ApiResponse<R>) {}

    fun notifyError(error: Int, msg: String?) {}
}
