/*
 * The callback that the web view's chrome client forwards page progress and title to.
 */
package browser

import android.webkit.WebView

/**
 * The screen that hosts a CustomWebView: told of the page's load progress and title.
 */
interface BaseView {
    fun onProgressChanged(webView: WebView, newProgress: Int)

    fun onReceivedTitle(webView: WebView, title: String)
}
