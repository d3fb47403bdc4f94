/*
 * Bridge for WebViewActivity that adds page-controlled actions: closing the page, toggling the
 * title bar back icon and asking for a location refresh. Both location methods return nothing; the
 * request is handed to the activity, which handles its outcome.
 */
package webbridge

import android.webkit.JavascriptInterface
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import dispatch.TaskDispatcher

/**
 * WebViewBridge: WebViewActivity 使用的 WebBridge 扩展
 */
class WebViewBridge(private val activity: WebViewActivity) : WebBridge(activity) {

    /**
     * 关闭当前页面（供 H5 页面调用）
     */
    @JavascriptInterface
    fun closeCurrentWeb() {
        TaskDispatcher.runOnMainThread {
            try {
                // Skipping an activity that is already finishing stops a second finish call when
                // the page sends close more than once.
                if (!activity.isFinishing) {
                    activity.finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取当前位置
     */
    @JavascriptInterface
    fun getCurrentLocationAddress() = refreshLocation()

    /**
     * 获取当前位置（与上面一致）
     */
    @JavascriptInterface
    fun getLoction() = refreshLocation()

    /**
     * 控制是否显示标题栏左侧返回按钮
     */
    @JavascriptInterface
    fun showBackIcon(isShow: Boolean) {
        // When titleBar is null the call does nothing.
        TaskDispatcher.runOnMainThread { activity.titleBar?.setShowLeft(isShow) }
    }

    /**
     * 请求当前位置
     */
    fun refreshLocation() {
        // Not annotated for JavaScript, so pages reach it only through the two location methods
        // above.
        activity.requestLocationDelayed()
    }
}
