/*
 * Lets the user delete their account, and only once they have no trip in progress. The screen
 * masks and shows the phone number from MineViewModel. The delete button asks OrderFormViewModel
 * for the current order, and the observed result picks which dialog opens. The confirm dialog
 * hands the phone number to the SMS-code screen in mode 1. A successful writeoffResult from
 * LoginViewModel clears the local login state and the session, then returns to login. All three
 * ViewModels are scoped to this activity through ViewModelProvider(this).
 */
package com.quavotia.taxipassenger.ui.activity.logout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.PassengerApp
import app.ext.createObserver
import app.ui.showToastRes
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.ui.activity.login.LoginActivity
import com.quavotia.taxipassenger.ui.activity.login.LoginSmsCodeActivity
import com.quavotia.taxipassenger.ui.activity.login.LoginViewModel
import com.quavotia.taxipassenger.ui.activity.order.OrderFormViewModel
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.ui.fragment.mine.MineViewModel
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.model.UserInfoBean
import com.quadedex.respository.model.UserOrderFormBean
import com.quadedex.titlebar.TitleBar
import session.UserSession
import com.quadedex.titlebar.OnLeftClickListener
import app.ext.maskPhoneNumber

/**
 * 注销账号页面。
 *
 * 页面分为两步：
 * 1. 通过 [OrderFormViewModel] 判断当前是否存在进行中的行程；
 * 2. 行程已完成时弹出注销确认，并引导到验证码页完成最终提交。
 */
class LogoutActivity : BaseActivity() {

    companion object {
        /**
         * The intent carries no extras, because the screen reads the user from MineViewModel
         * itself.
         */
        fun start(context: Context) {
            val intent = Intent(context, LogoutActivity::class.java)
            context.startActivity(intent)
        }
    }

    /** 当前登录用户信息，主要用于展示脱敏手机号。 */
    private var userInfo: UserInfoBean? = null
    /** 用户信息来源。 */
    private val mineVM by lazy { ViewModelProvider(this)[MineViewModel::class.java] }
    /** 注销结果及登录态清理所依赖的数据来源。 */
    private val loginVM by lazy { ViewModelProvider(this)[LoginViewModel::class.java] }
    /** 用于主动查询当前是否还有进行中的订单。 */
    private val orderVM by lazy { ViewModelProvider(this)[OrderFormViewModel::class.java] }

    /** 注销下发短信验证码时需要使用的手机号。 */
    var phoneNumber: String? = ""
    /**
     * initView fills this from userInfo.token, not from a name field.
     */
    var userName: String? = ""

    /**
     * 展示删除账号风险提示弹窗。
     *
     * @param content 弹窗文案，内容会根据“是否存在进行中订单”动态变化。
     * @param type 弹窗类型；`1` 表示单按钮模式，其他值展示取消和确认两个按钮。
     */
    fun showMessageDialog(content: String, type: Int = 0) {
        // 弹窗文案和按钮数量根据 type 切换
        val builder = MessageDialog.Builder(this)
            .setContent(content) // 弹窗内容
            .setCancelText("取消") // 取消按钮文本
            .setNeutralText("确认") // 设置第二个按钮文本
            .setCancelable(false)
        // Only refreshHomeOrderStatusUi passes type 1, and only when the order is not completed.
        // In that case the confirm listener just dismisses the dialog.
        if (type == 1) {
            // 当存在进行中订单时，只保留一个关闭按钮，提示用户先完成当前行程
            builder.setSingleButton(true) // 设置单个按钮模式
            builder.setConfirmListener(object : BaseDialog.OnClickListener<View> {
                override fun onClick(dialog: BaseDialog?, view: View?) {
                    dialog?.dismiss()
                }
            })
        }
        // This listener is attached for every type. It dismisses the dialog before opening
        // LoginSmsCodeActivity, so going back from that screen does not show the dialog again. A
        // null phoneNumber is sent as "".
        builder.setNeutralListener(object : BaseDialog.OnClickListener<View> { // 设置第二个按钮点击事件
            override fun onClick(dialog: BaseDialog?, view: View?) {
                dialog?.dismiss()
                // 点击确认后跳转到验证码页完成最终校验
                LoginSmsCodeActivity.start(
                    this@LogoutActivity,
                    phoneNumber ?: "",
                    1
                )
            }
        }).setCancelListener(object : BaseDialog.OnClickListener<View> { // 设置取消按钮点击事件
            override fun onClick(dialog: BaseDialog?, view: View?) {
                dialog?.dismiss()
            }
        }).show()
    }

    override fun getContentView(): Int {
        return R.layout.activity_logout
    }

    /**
     * 初始化页面和页面级观察者。
     */
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initViewModelObserve()
    }

    /**
     * 绑定基础资料和交互事件。
     */
    private fun initView() {
        userInfo = mineVM.userInfo
        // When MineViewModel has no user, phoneNumber stays "". The phone label then keeps its
        // layout text, and the SMS screen receives an empty number.
        if (userInfo != null) {
            userName = userInfo!!.token
            phoneNumber = userInfo!!.phone
            // A null phone is masked as an empty string rather than skipped.
            findViewById<TextView>(R.id.tv_phone_number).text = (userInfo!!.phone ?: "").maskPhoneNumber()
        }

        // 点击后先查询当前是否还有未完成的订单，后续动作放到订单查询结果的观察回调里决定。
        findViewById<Button>(R.id.btn_exit_login).setOnClickListener {
            // The tap only starts a query. The dialog is chosen later in the userOrderForm
            // observer, so every tap leads to a fresh order check and a new dialog.
            orderVM.requestUserOrderForm()
        }
        findViewById<TitleBar>(R.id.view_titlebar).setLeftOnClickListener(object : OnLeftClickListener {
            override fun onLeftClick(view: View) {
                finish()
            }
        })
    }

    /**
     * 注册订单查询结果与注销结果的监听。
     *
     * 1. 先查订单状态，决定是展示拦截弹窗还是注销确认弹窗；
     * 2. 注销成功后清理本地登录态并跳转登录页。
     */
    private fun initViewModelObserve() {
        // showFailedToast is computed only once, when this observer is created, from
        // userOrderTrigger's value at that moment.
        orderVM.userOrderForm.observe(
            this,
            createObserver(
                onSuccess = { refreshHomeOrderStatusUi(it.data) },
                showFailedToast = orderVM.userOrderTrigger.value != 0,
                showLoading = { false }
            )
        )
        // On success the steps run in order: LoginViewModel clears the login state, LoginActivity
        // opens with isDialog = true, and then UserSession is cleared.
        loginVM.writeoffResult.observe(
            this,
            createObserver(onSuccess = {
            loginVM.clearLoginState()
            LoginActivity.start(this, isDialog = true)
            UserSession.clear()
        })
        )
    }

    /**
     * 根据订单查询结果决定注销页下一步行为。
     *
     * - 已完结：弹出强提示，引导用户确认是否继续注销；
     * - 未完结：弹出阻断弹窗。
     */
    fun refreshHomeOrderStatusUi(bean: UserOrderFormBean?) {
        // A null result shows no dialog. A network toast appears only when the trigger value is
        // not 0, and PassengerApp.activeOrderNo is reset to "" either way.
        if (bean == null) {
            if (orderVM.userOrderTrigger.value != 0) {
                // 查询触发来源不为 0 时才提示网络错误
                showToastRes(R.string.network_error)
            }
            PassengerApp.activeOrderNo = ""
            return
        }
        // isCompleted true gives the two-button confirm dialog (type 0). Anything else gives the
        // single-button blocking dialog (type 1).
        if (bean.isCompleted) {
            showMessageDialog(
                content = "注销账号会请空您所有的消息数据，且不可恢复，确定要注销吗？"
            )
        } else {
            showMessageDialog(
                content = "当前有进行中的行程，无法注销账号，请完成行程后再试",
                type = 1
            )
        }
    }
}
