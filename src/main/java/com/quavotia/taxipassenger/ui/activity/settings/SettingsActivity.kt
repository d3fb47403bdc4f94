/*
 * Builds the settings screen. Its rows open agreement pages, the logout screen, an update check or
 * the about screen, and one button requests logout through LoginViewModel. initData wires the
 * click listeners first and then observes logoutResult. The button only sets logoutTrigger, and
 * the observer does the follow-up when the result arrives.
 */
package com.quavotia.taxipassenger.ui.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.ext.createObserver
import im.ImSession
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.ui.activity.login.LoginActivity
import com.quavotia.taxipassenger.ui.activity.login.LoginViewModel
import com.quavotia.taxipassenger.ui.activity.logout.LogoutActivity
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.utils.AppUpdateChecker
import com.quadedex.titlebar.TitleBar

class SettingsActivity : BaseActivity() {

    /**
     * The companion is named launcher, so Java callers reach start through that name.
     */
    companion object launcher {
        fun start(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * ViewModelProvider(this) scopes the view model to this activity; it is created on first
     * access.
     */
    private val loginViewModel by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }

    private fun requestLogout() {
        // Assigning true emits to logoutTrigger each time, even if it already holds true.
        loginViewModel.logoutTrigger.value = true
    }

    override fun initData(bundle: Bundle?) {
        initView()
        initViewModelObserve()
    }

    fun initView() {
        findViewById<LinearLayout>(R.id.tvSettingsAgreement).setOnClickListener {
            WebViewActivity.start(this, CommonUrl.Web.goOutAgreement)
        }
        findViewById<LinearLayout>(R.id.tv_privacy_policy).setOnClickListener {
            WebViewActivity.start(this,CommonUrl.Web.privateAgreement)
        }
        findViewById<LinearLayout>(R.id.tv_taxi_service_policy).setOnClickListener {
            WebViewActivity.start(this,CommonUrl.Web.privateService)
        }

        // This row opens LogoutActivity. The tvLogout button below instead sends the logout
        // request from this screen.
        findViewById<LinearLayout>(R.id.tv_logout).setOnClickListener {
            LogoutActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.tv_update).setOnClickListener {
            // showToast and isForced: each tap checks and tells the result.
            AppUpdateChecker(this).checkUpdate(true, true)
        }

        findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            requestLogout()
        }

        findViewById<LinearLayout>(R.id.tv_about).setOnClickListener {
            AboutAppActivity.start(this)
        }
        findViewById<TitleBar>(R.id.view_titlebar).setLeftOnClickListener {
            finish()
        }
    }

    fun initViewModelObserve() {
        // With this activity as owner, delivery stops once the activity is destroyed. The block
        // given to createObserver calls clearLoginState, opens LoginActivity and then logs out of
        // ImSession, in that order. It does not finish this screen.
        loginViewModel.logoutResult.observe(this, createObserver({
            loginViewModel.clearLoginState()
            LoginActivity.start(this)
            ImSession.logout()
        }))
    }


    override fun getContentView(): Int {
        return R.layout.activity_settings
    }
}
