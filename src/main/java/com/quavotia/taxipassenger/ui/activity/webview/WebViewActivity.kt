/*
 * Hosts a web page in the flContainer layout and wires it to a JavaScript bridge and to location
 * updates. The URL and the back-behaviour flag come from the launching intent, and loading starts
 * in initData. Location results arrive through handleLocation or handleErr and are pushed into the
 * page as JSON by two JavaScript calls. When there is no address, a new locating round is
 * scheduled one second later. The back key and the title-bar back button step through the page
 * history first when the flag allows, and onDestroy tears the web view down.
 */
package com.quavotia.taxipassenger.ui.activity.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import util.StringUtils
import dispatch.TaskDispatcher
import common.ViewUtils
import app.ui.Logger
import app.util.JsonUtils
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CurrentLocation
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.utils.BaiduLocationListener
import browser.BaseView
import browser.CustomWebView
import webbridge.LocationListener
import webbridge.WebViewBridge

@SuppressLint("WebViewApiAvailability")
class WebViewActivity : BaseActivity(), BaseView, LocationListener {
    private var webView: CustomWebView? = null
    private val handler = Handler()
    /**
     * "1" lets back presses step through the web history before the activity is left; any other
     * value passed as INTENT_BACK sends back presses straight to the default handling.
     */
    private var backAction = "1"
    override fun initData(bundle: Bundle?) {
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView = CustomWebView(this)
        findViewById<FrameLayout>(R.id.flContainer).addView(
                webView,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        loadUrlFromIntent()
    }

    private fun loadUrlFromIntent() {
        // A missing URL becomes an empty string, and that is still passed to loadUrl.
        val url = intent.getStringExtra("INTENT_URL") ?: ""
        backAction = intent.getStringExtra("INTENT_BACK") ?: "1"
        Logger.logInfoWithTag(TAG, "url = $url")
        webView?.run{
            // The bridge and the listener are attached before loadUrl, so callbacks from the first
            // page load already reach this activity.
            addBridge(WebViewBridge(this@WebViewActivity))
            setWebViewListener(this@WebViewActivity)
            loadUrl(url)
        }
    }

    fun requestLocationDelayed() {
        // The work runs on the dispatcher, not on the caller's thread. This activity is passed as
        // the listener, so results come back through handleLocation or handleErr.
        TaskDispatcher.execute { BaiduLocationListener(2000L, true, this@WebViewActivity).startLocating() }
    }

    private fun pushLocationToWeb(location: CurrentLocation?) {
        // Fall back to the display address; locate again later if there is still none
        if (!StringUtils.isNotEmpty(location?.address)) {
            location?.address = location?.getDisplayAddress()
            if (!StringUtils.isNotEmpty(location?.address)) {
                // A null location from handleErr also ends up here, because its address stays
                // null, so every error schedules another attempt after one second.
                handler.postDelayed({ requestLocationDelayed() }, 1000L)
                return
            }
        }
        val locationJson: String = JsonUtils.toJson(location)
        webView?.run {
            // Both page functions receive the same serialized location.
            evaluateJavascript("javascript:getLoctionName($locationJson)", null)
            evaluateJavascript("javascript:getLoction($locationJson)", null)
        }
    }

    override fun onDestroy() {
        // Dropping pending posts first stops a scheduled location retry from running after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null)
        // The web view is detached from its parent before destroy is called on it.
        findViewById<FrameLayout>(R.id.flContainer).removeAllViews()
        webView?.clearCache(true)
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    override fun onKeyDown(key: Int, event: KeyEvent?): Boolean {
        if (key == KeyEvent.KEYCODE_BACK) {
            // The event is consumed only when the page has history and backAction is "1";
            // otherwise it goes to the default handling.
            if (webView?.canGoBack() == true && TextUtils.equals(backAction, "1")) {
                webView?.goBack()
                return true
            }
        }
        return super.onKeyDown(key, event)
    }

    override fun titleBarLeftClick() {
        if (webView?.canGoBack() == true && TextUtils.equals(backAction, "1")) {
            webView?.goBack()
        } else {
            super.titleBarLeftClick()
        }
    }

    override fun onProgressChanged(webView: WebView, newProgress: Int) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar?.run {
            // At 100 the bar is hidden; any lower value shows it and sets it to that percentage.
            if (newProgress == 100) {
                ViewUtils.hide(this)
            } else {
                ViewUtils.show(this)
                progress = newProgress
            }
        }
    }

    override fun onReceivedTitle(webView: WebView, title: String) {
        getTitleBar()?.run { setTitle(title) }
    }

    override fun getContentView(): Int =
        2131492921

    override fun handleErr(errorMsg: String?) {
        pushLocationToWeb(null)
    }

    override fun handleLocation(location: CurrentLocation) {
        pushLocationToWeb(location)
    }

    companion object launcher {
        /**
         * No INTENT_BACK extra is added, so the activity falls back to "1".
         */
        fun start(context: Context, url: String?) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("INTENT_URL", url)
            context.startActivity(intent)
        }

        fun startWithBackAction(context: Context, url: String?, backAction: String?) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("INTENT_URL", url)
            intent.putExtra("INTENT_BACK", backAction)
            context.startActivity(intent)
        }
    }
}
