/*
 * Replaces a JSON response whose encryptContent field is non-empty with the decrypted text,
 * keeping the original media type. Any other response with a typed body gets the same content
 * rewrapped, and responses without a body or content type pass through untouched.
 */
package app.http;

import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.EncryptUtil;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DecryptResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        if (response.body()!=null && response.body().contentType()!=null) {
            // 有encryptContent时替换为解密后的内容
            MediaType mediaType = response.body().contentType();
            // Reading the body consumes it, so every branch below builds a new body.
            String content = response.body().string();
            String encryptContent = null;
            try {
                JSONObject jsonObject = new JSONObject(content);
                encryptContent = (String) jsonObject.opt("encryptContent");
            } catch (JSONException e) {
                // Content that is not JSON leaves encryptContent null, so the original text is
                // passed on.
                e.printStackTrace();
            }

            ResponseBody newBody;

            if (!TextUtils.isEmpty(encryptContent)) {
                newBody = ResponseBody.create(mediaType, EncryptUtil.decrypt(encryptContent));
            } else {
                newBody = ResponseBody.create(mediaType, content);
            }
            response = response.newBuilder().body(newBody).build();
        }
        return response;
    }
}
