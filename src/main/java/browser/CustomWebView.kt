/*
 * Sets up a WebView with JavaScript and DOM storage on, and with a plain WebViewClient so links
 * load inside it. addBridge keeps the bridge and exposes it to page script under the name android.
 * setWebViewListener replaces the chrome client with one that forwards progress and title to a
 * BaseView. The bridge's historyCleared flag is read and reset after each page finishes.
 */
package browser

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import webbridge.WebBridge

/**
 * The app's web view: JavaScript on, pages open inside it, and the H5 pages reach the app through
 * the bridge added with addBridge.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class CustomWebView(context: Context) : WebView(context) {

    private var bridge: WebBridge? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            // A page that asked the bridge to clear the history has it cleared once the next page
            // has loaded.
            override fun onPageFinished(view: WebView, url: String?) {
                bridge?.takeIf { it.historyCleared }?.let {
                    // Clearing after the next load means the page that asked is gone from history
                    // too, since clearHistory keeps only the current entry.
                    view.clearHistory()
                    it.historyCleared = false
                }
            }
        }
    }

    fun addBridge(bridge: WebBridge) {
        this.bridge = bridge
        // Script sees the interface only from the next page load on, so this must come before
        // loading.
        addJavascriptInterface(bridge, "android")
    }

    fun setWebViewListener(listener: BaseView) {
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                listener.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                listener.onReceivedTitle(view, title)
            }
        }
    }
}
