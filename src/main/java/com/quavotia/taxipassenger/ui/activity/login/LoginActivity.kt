/*
 * Collects a phone number and checks it, along with the agreement checkbox. It then writes the
 * number to LoginViewModel.phoneInput, and the observed smsCodeResult opens LoginSmsCodeActivity
 * with that number. start passes two boolean extras that initData reads back: the first-time flag
 * runs AppInitializer and the dialog flag logs a message. Submission comes from either the
 * keyboard's done action or the debounced button, and both go through submitPhone.
 */
package com.quavotia.taxipassenger.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.utils.AppInitializer
import com.quavotia.taxipassenger.utils.SpanUtils
import com.quavotia.taxipassenger.widget.ClearEditText
import util.StringUtils
import app.ui.Logger
import app.ext.createObserver
import app.permission.onRequestPermissionsResult
import app.ui.RegexUtils
import app.ui.ViewEnabler
import app.ui.setDebouncedClickListener
import app.ui.showToastSafely

class LoginActivity : BaseActivity() {

    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    companion object {
        /**
         * Extra keys shared by start and initData; both sides must use the same strings.
         */
        val firstTimeKey = "FLAG_FIRSTTIMEYES"
        val dialogKey = "FLAG_ISDIALOG"

        /**
         * 登录页
         * @param context 上下文
         * @param isFirstTime 是否首次打开应用，首页需要初始化
         * @param isDialog 是否登录注销弹出
         */
        fun start(context: Context, isFirstTime: Boolean = false, isDialog: Boolean = false) {
            // Both extras are always written, so defaults of false reach initData explicitly.
            val intent = Intent(context, LoginActivity::class.java).apply {
                putExtra(firstTimeKey, isFirstTime)
                putExtra(dialogKey, isDialog)
            }
            context.startActivity(intent)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // getBooleanExtra defaults to false, so an intent not built by start skips initialization.
        if (intent.getBooleanExtra(firstTimeKey, false)) {
            // 首次打开时初始化
            AppInitializer(application).init()
        }
        if (intent.getBooleanExtra(dialogKey, false)) {
            Logger.logMessage("注销成功")
        }
        setSwipeBackEnable(false)
        setupViews()
        initViewModelObserve()
    }

    /**
     * 设置视图
     */
    private fun setupViews() {
        // 设置获取验证码按钮的点击状态动态变更
        ViewEnabler(findViewById<Button>(R.id.btnGetSmsCode)).apply {
            bindTextViews(findViewById<ClearEditText>(R.id.et_login_phone))
        }

        findViewById<ClearEditText>(R.id.et_login_phone).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after submitPhone.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPhone()
                }
                return false
            }
        })

        findViewById<ImageView>(R.id.ivCheck).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each tap toggles isActivated. That flag is the agreement-accepted state that
                // submitPhone checks before sending.
                findViewById<ImageView>(R.id.ivCheck).isActivated =
                    !findViewById<ImageView>(R.id.ivCheck).isActivated

                if (findViewById<ImageView>(R.id.ivCheck).isActivated) {
                } else {
                }
            }
        })

        // 设置用户协议文本
        findViewById<TextView>(R.id.tvAgreementText).apply {
            // LinkMovementMethod is needed for the click spans below to react to taps.
            movementMethod = LinkMovementMethod.getInstance()

            // Three links are set: the usage text opens goOutAgreement, the next opens
            // privateAgreement, and the protection text opens privatePersonal, each in
            // WebViewActivity.
            text = SpanUtils()
                .append(getString(R.string.agreement_read))
                .append(getString(R.string.agreement_useSpecification))
                .setColorClickSpan(ContextCompat.getColor(this@LoginActivity, R.color.theme_color), false) {
                    WebViewActivity.start(this@LoginActivity, CommonUrl.Web.goOutAgreement)
                }
                .append(getString(R.string.agreement_and))
                .setColorClickSpan(ContextCompat.getColor(this@LoginActivity, R.color.theme_color), false) {
                    WebViewActivity.start(this@LoginActivity, CommonUrl.Web.privateAgreement)
                }
                .append(getString(R.string.agreement_protection))
                .setColorClickSpan(ContextCompat.getColor(this@LoginActivity, R.color.theme_color), false) {
                    WebViewActivity.start(this@LoginActivity, CommonUrl.Web.privatePersonal)
                }
                .create()
        }

        findViewById<Button>(R.id.btnGetSmsCode).setDebouncedClickListener {
            submitPhone()
        }
    }

    /**
     *  提交手机号码 / 获取短信验证码
     */
    private fun submitPhone() {
        // Trimmed so that surrounding spaces do not fail validation.
        val phoneNumber = findViewById<ClearEditText>(R.id.et_login_phone).text.toString().trim()

        // The phone check runs before the checkbox check, so only the first failure's toast shows.
        if (!isValidPhone(phoneNumber)) {
            showToastSafely(getString(R.string.phonenum_or_pwd_error))
            return
        }

        if (!findViewById<ImageView>(R.id.ivCheck).isActivated) {
            showToastSafely(getString(R.string.agreement_unchecked))
            return
        }
        // Writing phoneInput is the hand-off to the view model. The outcome comes back through
        // smsCodeResult, observed in initViewModelObserve.
        loginViewModel.phoneInput.value = phoneNumber
    }

    /**
     * The number must be non-empty and also match RegexUtils.isMobile.
     */
    private fun isValidPhone(phone: String): Boolean = StringUtils.isNotEmpty(phone) && RegexUtils.isMobile(phone)

    override fun getContentView(): Int = R.layout.activity_login

    private fun initViewModelObserve() {
        // phoneInput.value!! relies on phoneInput being set before smsCodeResult emits; a null there throws.
        loginViewModel.smsCodeResult.observe(
            this,
            createObserver(
                onSuccess = {
                    LoginSmsCodeActivity.start(
                        this@LoginActivity,
                        loginViewModel.phoneInput.value!!
                    )
                },
                onFailed = {
                    if (it.message.equals("短信已发送，请勿重发")) {
                        // A failure whose message equals the already-sent text still moves on to
                        // code entry with the same number. Every other failure is ignored here.
                        LoginSmsCodeActivity.start(
                            this@LoginActivity,
                            loginViewModel.phoneInput.value!!
                        )
                    }
                }
            )
        )
    }

    fun onSessionReset() {
    }

    /**
     * Calls the base handler first, then the app.permission extension, passing only the request
     * code and the grant results.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }
}
