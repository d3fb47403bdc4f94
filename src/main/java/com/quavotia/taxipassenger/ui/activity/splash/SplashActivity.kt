/*
 * Shows the launch screen and gates it on the stored agreement consent. Once consent is stored, it
 * initialises the SDKs and, two seconds later, opens the main screen if a session exists or the
 * login screen if not. Without consent, it shows an agreement panel with links to the agreement
 * pages. Accept stores consent and takes the same route with auto-login on, while refuse closes
 * the app. A duplicate instance finishes at once, and the back and home keys are swallowed.
 */
package com.quavotia.taxipassenger.ui.activity.splash

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import dispatch.TaskDispatcher
import common.ViewUtils
import com.gyf.immersionbar.ImmersionBar
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.ui.activity.login.LoginActivity
import com.quavotia.taxipassenger.ui.activity.main.MainActivity
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.utils.AdImageLoader
import com.quavotia.taxipassenger.utils.AdPopupHelper
import com.quavotia.taxipassenger.utils.AppInitializer
import com.quavotia.taxipassenger.utils.SpanUtils
import kotlinx.android.synthetic.main.activity_splash.*
import app.prefs.ConfigPrefs
import session.UserSession
import app.ui.Logger

class SplashActivity : BaseActivity() {

    override fun getContentView() = R.layout.activity_splash

    /**
     * Finishes only when a launcher MAIN intent started this activity on top of an existing task,
     * meaning a second splash was stacked over a running app.
     */
    private fun removeDuplicativeLaunch() {
        if (!isTaskRoot()) { // 判断当前activity是不是所在任务栈的根
            val mainIntent = getIntent()
            if (mainIntent != null) {
                val action = mainIntent.getAction()
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    Logger.logMessage("去掉重复的过渡页面")
                    finish()
                }
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        val intent = getIntent()
        // This flag means an existing instance was brought forward rather than newly started, so
        // setup is skipped; the return keeps the views and navigation from being wired.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setSwipeBackEnable(false)
        // Without LinkMovementMethod, the clickable spans below would not receive taps.
        tv_content0.setMovementMethod(LinkMovementMethod.getInstance())
        tv_content0.setText(
            SpanUtils().append("尊敬的用户，在使用前请您务必先阅读")
                .append(getString(R.string.go_out_agreement)).setColorClickSpan(
                    ContextCompat.getColor(this, R.color.orange_normal),
                    false,
                    View.OnClickListener { WebViewActivity.launcher.start(this, CommonUrl.Web.goOutAgreement) })
                .append("、").append(getString(R.string.private_agreement)).setColorClickSpan(
                    ContextCompat.getColor(this, R.color.orange_normal),
                    false,
                    View.OnClickListener { WebViewActivity.launcher.start(this, CommonUrl.Web.privateAgreement) })
                .append("和").append(getString(R.string.private_personal)).setColorClickSpan(
                    ContextCompat.getColor(this, R.color.orange_normal),
                    false,
                    View.OnClickListener { WebViewActivity.launcher.start(this, CommonUrl.Web.privatePersonal) })
                .create()
        )
        // On this branch the agreement panel stays hidden, but the accept and refuse listeners
        // below are still attached.
        if (ConfigPrefs.create().isUserAgreed()) {
            // The SDKs are set up on every start once consent is stored (the first start after
            // consent sets them up in LoginActivity).
            AppInitializer(application).init()
            // The default autoLogin is false here; only the accept button passes true.
            navigateNext()
        } else {
            //第一次进入首页，需要同意当前APP的用户协议
            ViewUtils.show(cl_agreement)
            ViewUtils.show(v_background)
        }
        // Consent is written before the panel hides, so a later launch takes the consented branch.
        btn_accept.setOnClickListener { //同意协议后再退出启动页面
            ConfigPrefs.create() .setUserAgreed(true)
            ViewUtils.hide(cl_agreement)
            ViewUtils.hide(v_background)
            navigateNext(true)
        }
        tv_refuse.setOnClickListener { finish() }
        // Runs after navigateNext may already have scheduled navigation; the isFinishing check in
        // the delayed task stops that navigation for a duplicate.
        removeDuplicativeLaunch()
    }


    /**
     * 同意协议后再退出启动页面
     */
    private fun navigateNext(
        autoLogin: Boolean = false,
    ) {
        // When an ad is present, its image is loaded into the background view, and tapping it
        // opens the ad's link in the web view.
        val adPopupHelper = AdPopupHelper(this)
        if (adPopupHelper.ad != null) {
            AdImageLoader.getInstance(this).loadAd(iv_bg, adPopupHelper.ad.getImageUrl())
            iv_bg.setOnClickListener {
                WebViewActivity.launcher.start(this, adPopupHelper.ad.getPushUrl())
            }
        }
        // The login state is read when the two-second timer fires, not when it is scheduled.
        TaskDispatcher.postDelayed(2000L) {
            // A splash already finished, such as a duplicate launch, opens nothing.
            if (isFinishing) return@postDelayed
            if (UserSession.isLoggedIn()) {
                //已登录，进入首页
                MainActivity.start(this)
            } else {
                //未登录，跳转登录页
                LoginActivity.start(this, autoLogin)
            }
            // Finishing means back from the next screen does not return to the splash.
            finish()
        }
    }


    override fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this).transparentBar()
        immersionBar.init()
    }

    //系统按键监听
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the key, so it never reaches the base handler.
        return when (keyCode) {
            //屏蔽返回键和Home键
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

}
