/*
 * Shows the SMS-code screen for a phone number passed in the intent. It runs a countdown before
 * the code can be resent. A completed code becomes either a login or an account-deletion request,
 * depending on the intent type. Data flows one way: the code view calls onComplete, which writes
 * an input LiveData on LoginViewModel, and the observers set up in initViewModelObserve react to
 * the results. countdownTimer is shared by startCountdown and onDestroy, so only one timer runs
 * and it stops with the screen.
 */
package com.quavotia.taxipassenger.ui.activity.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.main.MainActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.ui.fragment.mine.MineViewModel
import com.quavotia.taxipassenger.utils.SpanStyleHelper
import com.quavotia.taxipassenger.widget.PhoneSmsCodeView
import com.quadedex.respository.model.UserInfoBean
import com.quadedex.respository.requestbody.LogoutRequestBody
import app.ui.setDebouncedClickListener
import kotlinx.android.synthetic.main.activity_sms_code.*
import manager.ActivityStack
import app.ext.createObserver
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LoginSmsCodeActivity : BaseActivity(), PhoneSmsCodeView.OnInputListener {

    private val loginViewModel by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }
    private val mineViewModel by lazy { ViewModelProvider(this).get(MineViewModel::class.java) }

    private val phone by lazy {
        intent.getStringExtra(EXTRA_PHONE)
    }

    private val intentType by lazy {
        intent.getIntExtra(INTENT_TYPE, 0)
    }
    private var userInfo: UserInfoBean? = null
    /**
     * Holds the token of the cached user info and is sent as the second field of
     * LogoutRequestBody; it stays "" when mineViewModel has no user info.
     */
    private var cachedPhone: String? = ""
    /**
     * Seconds left in the current countdown, written on each tick.
     */
    private var showTime = 0L

    private var countdownTimer: Disposable? = null

    override fun getContentView(): Int = R.layout.activity_sms_code


    override fun initData(savedInstanceState: Bundle?) {
        userInfo = mineViewModel.userInfo
        userInfo?.let {
            cachedPhone = it.token
        }
        // 格式化 +86 电话号码
        val formatPhone = getString(R.string.yifasong, "+86 $phone")
        val spannableText = SpanStyleHelper.instance
            .highlight(formatPhone, String.format("+86 $phone"), ContextCompat.getColor(this, R.color.j_text_main))
        tvSendPhone.text = spannableText

        // 启动倒计时
        startCountdown()
        // 初始化 ViewModel 监听
        initViewModelObserve()
        // 重发验证码
        bindResendClick()

        smsCodeView.setOnInputListener(this)

        // With intent type 1, setting phoneInput here triggers the first code send from this
        // screen; other types do not send a code from here.
        if (intentType == 1) {
            loginViewModel.phoneInput.value = phone
        }
    }

    /** 点击重新发送 */
    private fun bindResendClick() {
        cl_get_code.setDebouncedClickListener {
            // Setting the same phone again still emits, because MutableLiveData dispatches every
            // value, so each click starts a new send request.
            loginViewModel.phoneInput.value = phone
        }
    }


    /** 倒计时 */
    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // Runs for codeDuration seconds. The label shows codeDuration minus the tick value, so
        // tick 15 of 60 shows 45s. A running countdown is stopped first, so only one runs.
        countdownTimer?.dispose()
        // With an initial delay of 0, tick 0 shows 60s at once and the last tick, 59, shows 1s;
        // doOnComplete then swaps in the resend text and re-enables the button, which stays
        // disabled while ticks arrive.
        countdownTimer = Flowable.intervalRange(0, loginViewModel.codeDuration, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                cl_get_code.setEnabled(false)
                showTime = (loginViewModel.codeDuration - it)
                val codeText = resources
                    .getString(R.string.get_code, showTime)
                val spannableText = SpanStyleHelper.instance
                    .highlight(codeText,"${showTime}s", ContextCompat.getColor(this, R.color.j_text_timer))
                tv_get_code.text = spannableText
            }
            .doOnComplete {
                val codeText = resources
                    .getString(R.string.chongxinhuoqu)
                val spannableText = SpanStyleHelper.instance
                    .highlight(codeText, codeText, ContextCompat.getColor(this, R.color.j_app_main))
                tv_get_code.text = spannableText
                cl_get_code.setEnabled(true)
            }.subscribe()
    }

    private fun initViewModelObserve() {
        // After a send result, the previous code input is cleared and the countdown restarts.
        loginViewModel.smsCodeResult.observe(this, createObserver({
            smsCodeView.clearCodes()
            startCountdown()
        }))
        // The user info is saved and the IM login started before the main screen opens; after
        // that, the activity stack is cleared.
        loginViewModel.loginResult.observe(this, createObserver({
            loginViewModel.saveUserInfo(it.data)
            loginViewModel.loginJMessage(it.data)
            MainActivity.start(this@LoginSmsCodeActivity)
            ActivityStack.finishAllActivities()
        }))

        // After account deletion, the session is cleared and the user is sent back to login with
        // isDialog set, and the stack is cleared.
        loginViewModel.writeoffResult.observe(this, createObserver({
            loginViewModel.clearLoginState()
            LoginActivity.start(this, isDialog = true)
            ActivityStack.finishAllActivities()
        }))

    }

    override fun onDestroy() {
        countdownTimer?.dispose()
        super.onDestroy()
    }

    /**
     * Type 1 sends a deletion body (phone, cached token, code); any other type sends (phone, code)
     * to log in. A null phone becomes "".
     */
    override fun onComplete(code: String) {
        if (intentType == 1) {
            loginViewModel.writeoffInput.value = LogoutRequestBody(phone ?: "", cachedPhone?:"", code)
        } else {
            loginViewModel.loginInput.value = Pair(phone ?: "", code)
        }
    }

    override fun onIncomplete() {

    }

    /**
     * 启动 Activity 的伴生对象类
     */
    companion object {
        private const val EXTRA_PHONE = "EXTRA_PHONE"
        private const val INTENT_TYPE = "INTENT_TYPE"

        /**
         * intentType defaults to 0, which leads to the login path; 1 selects the account-deletion
         * path in onComplete.
         */
        fun start(context: Context, phone: String, intentType: Int = 0) {
            context.startActivity(
                Intent(context, LoginSmsCodeActivity::class.java).apply {
                    putExtra(EXTRA_PHONE, phone)
                    putExtra(INTENT_TYPE, intentType)
                }
            )
        }

    }

}
