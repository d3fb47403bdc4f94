/*
 * Encrypts outgoing request bodies. Multipart uploads pass through unchanged, and GET requests are
 * rebuilt as plain GETs. Any other request has its body read as UTF-8 text, encrypted, and sent as
 * a POST whose JSON body is {"encryptContent": ...}. bodyToString feeds the plaintext to
 * EncryptUtil, and jsonMediaType labels the wrapper.
 */
package app.http;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util.EncryptUtil;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class EncryptRequestInterceptor implements Interceptor {

    public static final MediaType jsonMediaType = MediaType.parse("application/json;charset=utf-8");

    /**
     * Serializes the body into an in-memory buffer. If writing fails, including when the body is
     * null, the error is printed and whatever was buffered is returned, possibly an empty string.
     */
    public static String bodyToString(final RequestBody body) {
        final Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return buffer.readUtf8();
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if(request.body() instanceof MultipartBody) {//文件上传不需要加密
            Log.e("jsc_RequestLogger", "-MultipartBody:");
            return chain.proceed(request);
        }

        request.header("format");

        Request.Builder requestBuilder = request.newBuilder();

        if (TextUtils.equals(request.method(), "GET")){
            requestBuilder.get();
        }else{
            String bodyString = bodyToString(request.body());

            Map<String, Object> map = new HashMap<String, Object>();
            // Gson writes the ciphertext as a quoted JSON string value inside a one-key object.
            map.put("encryptContent", EncryptUtil.encrypt(bodyString));//加密
            String json = new Gson().toJson(map);

            requestBuilder.post(RequestBody.create(jsonMediaType, json));
        }

        request = requestBuilder.build();

        return chain.proceed(request);
    }
}
