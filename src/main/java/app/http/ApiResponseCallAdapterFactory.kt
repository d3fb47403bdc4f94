/*
 * Lets Retrofit service methods return LiveData<ApiResponse<Foo>>. Other return types are
 * declined, and a raw LiveData, a non-ApiResponse element or a raw ApiResponse throws when
 * Retrofit builds the method.
 */
package app.http

import androidx.lifecycle.LiveData
import com.quadedex.respository.model.base.ApiResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class ApiResponseCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (rawTypeOf(returnType) != LiveData::class.java) {
            // Returning null lets Retrofit try its next call adapter factory.
            return null
        }
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("LiveData return type must be parameterized as LiveData<Foo> or LiveData<? extends Foo>")
        }
        // For LiveData<ApiResponse<User>> or LiveData<? extends ApiResponse<User>>, this yields
        // ApiResponse<User>, which becomes the adapter's response type.
        val observableType = upperBoundOf(0, returnType)
        val rawObservableType = rawTypeOf(observableType)
        if (rawObservableType != ApiResponse::class.java) {
            throw IllegalStateException("Only support ApiResponse.")
        }
        if (observableType !is ParameterizedType) {
            throw IllegalStateException("ApiResponse return type must be parameterized as ApiResponse<Foo> or ApiResponse<? extends Foo>")
        }
        return ApiResponseCallAdapter(observableType)
    }

    companion object {
        /**
         * These helpers delegate to the protected static helpers of CallAdapter.Factory.
         */
        private fun upperBoundOf(index: Int, returnType: ParameterizedType): Type {
            return getParameterUpperBound(index, returnType)
        }

        private fun rawTypeOf(type: Type): Class<*> {
            return getRawType(type)
        }
    }
}
