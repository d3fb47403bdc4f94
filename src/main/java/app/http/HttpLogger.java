/*
 * Collects the lines of one HTTP exchange from OkHttp's logging interceptor into a buffer and
 * emits them as a single DebugLog entry. A line starting "--> POST" or "--> GET" clears the
 * buffer, and "<-- END HTTP" flushes it. JSON lines are rewritten so that encryptContent shows
 * decrypted, then pretty-formatted by JsonFormatter.
 */
package app.http;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.EncryptUtil;
import app.util.JsonFormatter;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    public StringBuilder logInfo = new StringBuilder();

    @Override
    public void log(String message) {

        if (message.startsWith("--> POST") || message.startsWith("--> GET")) {
            logInfo.setLength(0);
        }
        if (isJson(message)) {

            // 日志中显示解密后的encryptContent
            String encryptContent = null;
            try {
                JSONObject jsonObject = new JSONObject(message);
                encryptContent = (String) jsonObject.opt("encryptContent");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The decrypted text goes back in as a string value, so the logged line stays valid
            // JSON for the formatting below.
            if (!TextUtils.isEmpty(encryptContent)) {
                Map<String, Object> encryptContentMap = new HashMap<String, Object>();
                encryptContentMap.put("encryptContent", EncryptUtil.decrypt(encryptContent));
                message = new Gson().toJson(encryptContentMap);
            }
        }

        // This check does not trim, so a line padded with whitespace can pass isJson and still
        // skip formatting.
        if ((message.startsWith("{") && message.endsWith("}")) || (message.startsWith("[") && message.endsWith("]"))) {
            message = JsonFormatter.simplify(JsonFormatter.format(message));
        }
        logInfo.append(message + "\n");
        if (message.startsWith("<-- END HTTP")) {
            DebugLog.debug(logInfo.toString());
        }
    }

    /**
     * Returns true when the trimmed text starts and ends with a matching brace or bracket pair.
     * The content between them is not validated, and null or empty input gives false.
     */
    public static boolean isJson(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        content = content.trim();
        if ((content.startsWith("{") && content.endsWith("}"))
                || (content.startsWith("[") && content.endsWith("]"))) {
            return true;
        }
        return false;
    }
}
