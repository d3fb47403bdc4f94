/*
 * Wraps one Retrofit call in a LiveData: the first active observer triggers the enqueue, and the
 * reply or failure is posted once for every observer.
 */
package com.quadedex.respository.network

import androidx.lifecycle.LiveData
import com.quadedex.respository.model.base.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Sends the call once, when first observed, and posts its reply. An HTTP error or a failed call
 * becomes a failed ApiResponse (result = HTTP code, or -1) with the error's message.
 */
class ApiResponseLiveData(private val call: Call<ApiResponse<*>>) : LiveData<ApiResponse<*>>() {
    private val started = AtomicBoolean(false)

    override fun onActive() {
        super.onActive()
        // compareAndSet lets only the first onActive enqueue, since a Retrofit Call runs once;
        // later calls, after observers leave and return, just see the value already posted.
        if (started.compareAndSet(false, true)) {
            call.enqueue(object : Callback<ApiResponse<*>> {
                override fun onResponse(call: Call<ApiResponse<*>>, response: Response<ApiResponse<*>>) {
                    postValue(response.body() ?: ApiResponse<Any>(result = response.code(), message = response.message()))
                }

                override fun onFailure(call: Call<ApiResponse<*>>, t: Throwable) {
                    postValue(ApiResponse<Any>(result = -1, message = t.message))
                }
            })
        }
    }
}
