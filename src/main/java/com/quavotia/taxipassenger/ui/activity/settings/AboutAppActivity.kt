/*
 * Shows the app's version and a fixed registration text, and links two rows to web pages. initData
 * wires everything when the screen is set up, and the title bar's left button closes the screen.
 */
package com.quavotia.taxipassenger.ui.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quadedex.titlebar.TitleBar
import helper.AppVersionHelper

class AboutAppActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with a plain Intent that carries no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, AboutAppActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initData(bundle: Bundle?) {
        // The installed version, as the drawer shows it. The \$ stops Kotlin from treating %1$s as
        // a template.
        findViewById<TextView>(R.id.tv_version_code).text = String.format("版本%1\$s", AppVersionHelper.getVersionName(this))
        // Text comes from the beian string resource.
        findViewById<TextView>(R.id.beianhao).setText(R.string.beian)
        // Both rows open WebViewActivity. This one uses goOutAgreement, the next uses
        // privateAgreement.
        findViewById<LinearLayout>(R.id.ll_privacy_agreement).setOnClickListener {
            WebViewActivity.start(this, CommonUrl.Web.goOutAgreement)
        }
        findViewById<LinearLayout>(R.id.ll_privacy_agreement2).setOnClickListener {
            WebViewActivity.start(this, CommonUrl.Web.privateAgreement)
        }

        findViewById<TitleBar>(R.id.view_titlebar).setLeftOnClickListener {
            finish()
        }
    }

    /**
     * Layout resource for this screen.
     */
    override fun getContentView(): Int {
        return R.layout.activity_about_app
    }
}
