/*
 * Receives WeChat pay results. The SDK object made in initData reads the launching intent and
 * calls back onReq or onResp. A pay response sets PayDialogHelper.payAllowed again. It then posts
 * PaySuccessEvent or shows a cancel or error toast, and closes the activity. Responses of other
 * types only get logged, and the activity stays open.
 */
package com.quavotia.taxipassenger.wxapi

import android.content.Intent
import android.os.Bundle
import app.ui.Logger
import app.ui.toast
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.eventbus.PaySuccessEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import pay.PayDialogHelper

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    /**
     * Assigned only in initData; onNewIntent relies on that having run first.
     */
    lateinit var wxApi: IWXAPI

    override fun getContentView(): Int =
        R.layout.activity_viewthemcolor

    override fun initData(savedInstanceState: Bundle?) {
        TAG = "WXPayEntry"
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).also {
            it.handleIntent(intent, this)
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent keeps getIntent current when this instance is reused. The new
        // intent is then dispatched the same way as the first.
        this.intent = intent
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Logger.logInfoWithTag(TAG, "onReq = ${req?.type}")
    }

    override fun onResp(resp: BaseResp?) {
        Logger.logInfoWithTag(TAG, "onResp :  type = ${resp?.type}; errCode =  ${resp?.errCode}")
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Set before branching, so after success, cancel or error a new payment may start.
            PayDialogHelper.payAllowed = true
            // Code 0 posts PaySuccessEvent on AppEvent.bus for listeners, -2 shows the cancel
            // toast, and any other code shows the error toast.
            when (resp?.errCode) {
                0 -> AppEvent.bus.post(PaySuccessEvent())
                -2 -> toast(R.string.toast_pay_cancel)
                else -> toast(R.string.toast_pay_error)
            }
            finish()
        }
    }
}
