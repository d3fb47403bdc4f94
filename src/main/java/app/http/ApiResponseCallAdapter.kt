/*
 * Retrofit adapter that reports ApiResponse<Foo> as the body type for conversion and hands the
 * service method an ApiResponseLiveData wrapping the Call.
 */
package app.http

import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.network.ApiResponseLiveData
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

internal class ApiResponseCallAdapter(private val responseType: Type) : CallAdapter<ApiResponse<*>, Any?> {

    override fun responseType() = responseType

    override fun adapt(call: Call<ApiResponse<*>>): Any = ApiResponseLiveData(call)
}
