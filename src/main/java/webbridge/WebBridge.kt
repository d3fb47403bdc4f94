/*
 * Base bridge whose @JavascriptInterface methods are called by page scripts in a WebView. Android
 * calls these methods on a background thread rather than the main thread, so anything touching UI
 * is posted through TaskDispatcher to the main thread. historyCleared is only ever set to true in
 * this class.
 */
package webbridge

import android.content.Context
import android.webkit.JavascriptInterface
import com.quavotia.taxipassenger.data.WebUserInfo
import com.quavotia.taxipassenger.ui.activity.login.LoginActivity
import com.quavotia.taxipassenger.utils.ShareHelper
import dispatch.TaskDispatcher
import app.util.JsonUtils
import app.ui.PhoneCallHelper
import session.UserSession

/**
 * WebBridge 基类（通用 H5 ↔ Native 交互能力）
 */
open class WebBridge(private val hostContext: Context) {

    /** H5 是否请求清除历史记录 */
    var historyCleared: Boolean = false

    /**
     * 打开登录页面（供 H5 页面调用）
     */
    @JavascriptInterface
    fun appLogin() {
        // The session is cleared before opening login so the login page starts without the old
        // phone and token.
        UserSession.clear()
        LoginActivity.start(hostContext)
    }

    /**
     * 标记需要清除历史页面
     */
    @JavascriptInterface
    fun clearHistory() {
        historyCleared = true
    }

    /**
     * 获取当前用户登录数据（供 H5 使用）
     */
    @JavascriptInterface
    fun userLoginData(): String {
        // The page receives the current phone and token as a JSON string, since values passed back
        // to scripts are strings.
        return JsonUtils.toJson(
            WebUserInfo(UserSession.phone, UserSession.token)
        )
    }

    /**
     * 分享订单
     */
    @JavascriptInterface
    fun shareOrder() {
        TaskDispatcher.runOnMainThread { ShareHelper.share(hostContext) }
    }

    /**
     * 拨打电话功能
     * @param phone 电话号码
     */
    @JavascriptInterface
    fun callPhone(phone: String) {
        TaskDispatcher.runOnMainThread { PhoneCallHelper.call(hostContext, phone) }
    }
}
