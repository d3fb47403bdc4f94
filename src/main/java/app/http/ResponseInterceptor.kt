/*
 * Adds common headers to every request and inspects each response body for special error codes
 * without consuming it. Two codes post a RequestFailEvent on the app bus. A third converts data to
 * AppUpdateInfoBean and passes it to the application. Any exception is printed and swallowed, so
 * the response always goes back unchanged.
 */
package app.http

import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.eventbus.RequestFailEvent
import com.quadedex.respository.model.AppUpdateInfoBean
import com.quadedex.respository.model.base.ApiResponse
import base.BaseApplication
import session.UserSession
import app.util.JsonUtils
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import java.nio.charset.StandardCharsets

class ResponseInterceptor : Interceptor {

    private fun handleResponseBody(bodyString: String) {
        try {
            // A null parse result ends the check; error_code is compared as a string.
            val response = JsonUtils.parseObject(bodyString, ApiResponse::class.java) ?: return
            when (response.error_code) {
                "4010", "40250" -> AppEvent.bus.post(RequestFailEvent(response.error_code))
                "40240" -> {
                    // data is serialized back to JSON so it can be parsed again as the concrete
                    // AppUpdateInfoBean type.
                    val result = JsonUtils.toJson(response.data)
                    val info = JsonUtils.parseObject(result, AppUpdateInfoBean::class.java) ?: return
                    (BaseApplication.context as BaseApplication).applyUpdate(info)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.addHeader("User-Agent", "Android")
        builder.addHeader("version", "221")
        builder.addHeader("token", UserSession.token)
        val response = chain.proceed(builder.build())
        try {
            val responseBody = response.body ?: return response
            val contentLength = responseBody.contentLength()
            val charset = responseBody.contentType()?.charset(StandardCharsets.UTF_8)
                ?: StandardCharsets.UTF_8
            val source = responseBody.source()
            // Buffers the whole body in the source without consuming it, so reading a clone leaves
            // the body intact for the caller.
            source.request(Long.MAX_VALUE)
            var buffer = source.buffer
            if ("gzip".equals(response.header("Content-Encoding"), ignoreCase = true)) {
                // Decompresses a clone into a fresh buffer; the compressed bytes stay in the
                // source.
                val gzip = GzipSource(buffer.clone())
                gzip.use {
                    buffer = Buffer()
                    buffer.writeAll(gzip)
                }
            }
            // A content length of -1 (unknown) is still read; only a body known to be empty is
            // skipped.
            if (contentLength != 0L) {
                val result = buffer.clone().readString(charset)
                handleResponseBody(result)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return response
    }
}
