/*
 * Shows a bottom dialog for choosing WeChat Pay, Alipay or UnionPay, asks PayViewModel for a
 * payment order, then launches the chosen payment. showPayDialog builds and shows the dialog, and
 * bindDialogViews fills in the amount and wires the method rows. The confirm button calls
 * requestPay. Each payOrder result is sent on by pay type: WeChat gets a PayReq, Alipay runs payV2
 * on a worker thread and reports back through the handler, and UnionPay starts its app. The
 * companion's payAllowed flag blocks repeat payments and is shared by all instances.
 */
package pay

import android.os.Handler
import android.os.Message
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.alipay.sdk.app.PayTask
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.donepay.OrderPayDoneActivity
import com.quavotia.taxipassenger.ui.activity.order.pay.PayViewModel
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.utils.PayStatusHelper
import com.quavotia.taxipassenger.utils.SpanUtils
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.base.dialog.BottomDialogBuilder
import com.quadedex.respository.model.PayOrderBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.ui.Logger.logMessage
import app.ui.showToast
import app.ui.showToastRes
import app.ext.createObserver
import app.extensions.spToPx
import app.http.Resource
import client.ClientInfoProvider
import payment.PayAppHelper

//支付方式选择dialog，封装微信、支付宝、云闪付支付
class PayDialogHelper(private val activity: BaseActivity) {
    /**
     * These stay null until bindDialogViews runs, so updateCheckStates does nothing before the
     * dialog is shown.
     */
    private var wechatCheckBox: CheckBox? = null
    private var alipayCheckBox: CheckBox? = null
    private var unionPayCheckBox: CheckBox? = null
    private var bottomDialog: BaseDialog? = null
    private var amountText: String? = null

    /**
     * Tags the Alipay result messages that the handler acts on.
     */
    private val alipayResultWhat = 101
    /**
     * Holds the latest payOrder response; finishPayment reads its orderNo and transNo.
     */
    private var order: PayOrderBean? = null

    /**
     * Registered here with a fixed id, then registered again in payWeChat with the appId from the
     * order.
     */
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, null).apply {
        registerApp("WECHAT_APP_ID")
    }

    /**
     * Scoped to the activity, so the chosen pay type outlives each dialog.
     */
    private val viewModel: PayViewModel =
        ViewModelProvider(activity).get(PayViewModel::class.java)

    /**
     * Registers the observers once, when the helper is created.
     */
    init {
        observeViewModel()
    }

    //支付方式：1 支付宝，2 微信，3 云闪付
    fun updateCheckStates() {
        // Only codes "1" to "3" check a box; any other value leaves all three unchecked.
        wechatCheckBox?.isChecked = viewModel.getPayType() == "2"
        alipayCheckBox?.isChecked = viewModel.getPayType() == "1"
        unionPayCheckBox?.isChecked = viewModel.getPayType() == "3"
    }

    private fun bindDialogViews() {
        // A null amount shows only the currency suffix.
        bottomDialog?.findViewById<TextView>(R.id.dialog_pay_tv_money)
            ?.let {
                it.text = SpanUtils().append(amountText ?: "")
                    .append(activity.getString(R.string.yuan_yuan))
                    .setFontSize(activity.spToPx(20))
                    .create()
            }
        // Looked up again on each show, so the fields point at the current dialog.
        wechatCheckBox = bottomDialog?.findViewById<AppCompatCheckBox>(R.id.dialog_pay_cb_weixin)
        alipayCheckBox = bottomDialog?.findViewById<AppCompatCheckBox>(R.id.dialog_pay_cb_jinglan)
        unionPayCheckBox = bottomDialog?.findViewById<AppCompatCheckBox>(R.id.dialog_pay_cb_yunshanfu)

        // Shows the choice already stored in the view model, for example one made in an earlier
        // dialog.
        updateCheckStates()
        //点击微信支付
        bottomDialog?.findViewById<ConstraintLayout>(R.id.dialog_pay_layout_weixin)?.setOnClickListener {
            // Each row writes the view model first, and the boxes are then redrawn from it.
            viewModel.setPayType("2")
            updateCheckStates()
        }
        //点击支付宝支付
        bottomDialog?.findViewById<ConstraintLayout>(R.id.dialog_pay_layout_jinglan)?.setOnClickListener {
            viewModel.setPayType("1")
            updateCheckStates()
        }
        //点击云闪付
        bottomDialog?.findViewById<ConstraintLayout>(R.id.dialog_pay_layout_yunshanfu)?.setOnClickListener {
            viewModel.setPayType("3")
            updateCheckStates()
        }
    }

    /**
     * A failed payOrder request sets payAllowed back to true so the user can try again.
     */
    private fun observeViewModel() {
        //订单支付
        viewModel.payOrder.observe(activity, activity.createObserver(
            { res ->
                order = res.data
                // Reads the pay type when the response arrives, not when the request was sent.
                when (viewModel.getPayType()) {
                    "2" -> {
                        payWeChat(res)
                    }
                    "1" -> {
                        payAlipay(res)
                    }
                    "3" -> {
                        //云闪付跳转
                        PayAppHelper.startUnionPay(activity, null, null, "", "01")
                    }
                    else -> {
                        logMessage("其他支付")
                    }
                }
            },
            onFailed = { payAllowed = true }
        ))
        //支付结果回执
        viewModel.payResult.observe(activity, activity.createObserver({ res ->
            if (res.data?.isSuccess == true) {
                // Opens the done screen with the amount from the last showPayDialog call.
                activity.showToastRes(R.string.pay_success)
                OrderPayDoneActivity.start(activity, amountText)
            } else {
                // Shows the server's message when it reports failure, and the generic failure text
                // otherwise.
                if (res.data?.isFailure == true) {
                    activity.showToast(res.data?.message)
                } else {
                    activity.showToastRes(R.string.pay_fail)
                }
            }
        }))
    }

    // 微信支付
    private fun payWeChat(res: Resource<PayOrderBean>) {
        // Uses the appId returned with the order.
        wxApi.registerApp(res.data?.appId)

        //调起微信支付
        val request = PayReq().apply {
            // Every field comes from the response; null values are passed on unchanged.
            appId = res.data?.appId
            partnerId = res.data?.partnerId
            prepayId = res.data?.prepayId
            packageValue = res.data?.packageValue
            nonceStr = res.data?.noncestr
            timeStamp = res.data?.timestamp
            sign = res.data?.sign
        }

        // No result is handled here, so payAllowed stays false until a companion setter or
        // showPayDialog resets it.
        wxApi.sendReq(request)
    }

    // 支付宝支付
    private fun payAlipay(res: Resource<PayOrderBean>) {
        // isNullOrEmpty also catches a response with no data.
        if (res.data?.securityKey.isNullOrEmpty()) {
            activity.showToast("security_key is null")
            return
        }
        // payV2 blocks until Alipay finishes, so it runs on a new thread.
        val payRunnable = Runnable {
            //调起支付
            val p = PayTask(activity)
            val result: Map<String, String> = p.payV2(res.data?.securityKey, true)
            // The result map travels to the handler, so the toasts and dialog changes run on the
            // handler's thread.
            val msg = Message()
            msg.what = alipayResultWhat
            msg.obj = result
            handler.sendMessage(msg)
        }
        //异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * With no Looper given, the handler uses the looper of the thread that creates this helper.
     */
    private val handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            alipayResultWhat -> {
                // Only payAlipay sends messages with alipayResultWhat, and its obj is always the payV2
                // result map.
                val msgObj = msg.obj as Map<*, *>
                // Success and "processing" both count as finished; any other status shows its
                // message.
                val resultStatus = msgObj["resultStatus"]
                if (PayStatusHelper.isSuccess(resultStatus)
                    || PayStatusHelper.isProcessing(resultStatus)
                ) {
                    //支付成功跟支付确认中都回调同一个接口
                    finishPayment()
                } else {
                    activity.showToast(PayStatusHelper.getStatusMessage(activity, resultStatus))
                }
                // Any Alipay result allows the next payment.
                payAllowed = true
            }
        }
        // Every message is marked as handled, whatever its what value.
        true
    })

    /**
     * Being in the companion, this state is shared by every helper in the process.
     */
    companion object {
        //解决多次点击，连续调用多次支付
        var payAllowed = true

        // Back on the page (e.g. from the WeChat app), paying is allowed again.
        fun setPageVisible(visible: Boolean) {
            // Passing false blocks the confirm button until something sets it true again.
            payAllowed = visible
        }

        // A WeChat pay result, whatever it says, ends that payment.
        fun setPayResultReceived(received: Boolean) {
            payAllowed = received
        }
    }

    // 任务完成
    private fun finishPayment() {
        // With no order received, payInput gets Pair(null, null).
        bottomDialog?.dismiss()
        viewModel.payInput.value = Pair(order?.orderNo, order?.transNo)
    }

    fun showPayDialog(amountText: String?, orderNo: String?, extraInfo: String?) {
        // Each new dialog starts unblocked.
        payAllowed = true
        this.amountText = amountText
        //支付弹窗
        val bottomDialog = BottomDialogBuilder(activity, R.layout.dialog_pay_method)
            .setOnClickListener(R.id.tv_close) { dialog, _ -> dialog?.dismiss() }
            .setOnClickListener(R.id.tv_recharge_confim) { _, _ ->
                if (payAllowed) {
                    // Cleared before the checks, so taps while a request is pending are ignored.
                    payAllowed = false
                    // Only WeChat and UnionPay are checked for an installed app.
                    if (viewModel.getPayType() == "2"
                        && !wxApi.isWXAppInstalled
                    ) {
                        activity.showToast("未安装微信")
                        payAllowed = true
                    } else if (viewModel.getPayType() == "3" && !PayAppHelper.isUnionPayInstalled(activity)) {
                        activity.showToast("未安装云闪付")
                        payAllowed = true
                    } else {
                        //请求订单支付接口
                        viewModel.requestPay(
                            orderNo,
                            ClientInfoProvider.getClientInfo(activity),
                            extraInfo,
                        )
                    }
                }
            }
            .create()
        // Stored before bindDialogViews, which reads this field.
        this.bottomDialog = bottomDialog
        bottomDialog?.show()
        // Called after show(), so the views are looked up on the dialog that is now showing.
        bindDialogViews()
    }
}
