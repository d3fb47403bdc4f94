/*
 * Shows a cancelled taxi order. bindCancelledOrder fills texts from an OrderDetailBean, toggles
 * sections by order type, status and payment status, and wires the pay, safety, share, feedback
 * and customer-service taps. It also stores the trimmed start and end as UseLatLonPoint fields.
 * initData hooks btn_again and tv_return_home to the RouteCallback given to setEventCallBack:
 * rebooking hands back those stored points and going home asks for a route reset. btn_again reads
 * the lateinit points, so a bind with a non-null order must come before it is tapped.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.taxi.ui.BaseLayoutView
import app.taxi.ui.DismissDialogListener
import app.ui.PhoneCallHelper
import app.ui.setDebouncedClickListener
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.dialog.SingleButtonMessageDialog
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.ui.activity.feedback.FeedBackActivity
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.utils.ShareHelper
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.model.OrderDetailBean
import webbridge.RouteCallback

class OrderCancelledLayout(context: Context, attributeSet: AttributeSet?) :
    BaseLayoutView(context, attributeSet) {


    /**
     * Keeps the text before the first '['. For example, "Station B[Exit 2]" gives "Station B",
     * text starting with '[' gives an empty string, and text without '[' comes back unchanged.
     */
    private fun cutBeforeBracket(input: String): String {
        val bracketIndex = input.indexOf('[')
        return if (bracketIndex != -1) {
            input.substring(0, bracketIndex) // 截取 '[' 前的部分
        } else {
            input // 如果没有 '[' 字符，返回原字符串
        }
    }

    override fun layoutId(): Int = R.layout.order_cancelled_layout


    /**
     * Assigned only in bindCancelledOrder when the order is non-null, and read by the btn_again
     * handler.
     */
    private lateinit var startPoint: UseLatLonPoint
    private lateinit var endPoint: UseLatLonPoint

    private var eventCallBack: RouteCallback? = null

    /**
     * Each toggle sets an explicit VISIBLE or GONE, so binding again overwrites the earlier state.
     * With a null order only the cancel time is set. Later blocks override earlier ones: the third
     * when settles ll_again, ll_trip and tv_order_cancel_reason, and the paymentStatus check
     * settles tv_return_pay and tv_return_home.
     */
    fun bindCancelledOrder(cancelTime: String?, order: OrderDetailBean?, ordertype : String?) {
        findViewById<TextView>(R.id.tv_cancel_time).text = cancelTime.toString()
        if (order != null) {
            when(ordertype){
                "1"->{
                    //预约单取消只显示原行程
                    findViewById<LinearLayout>(R.id.ll_again).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_trip).visibility = View.VISIBLE
                }
                else->{
                    //其他取消只显示再来一单
                    findViewById<LinearLayout>(R.id.ll_again).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_trip).visibility = View.GONE
                }
            }



            // Status "521" gives the passenger-at-fault texts with ll_pay shown; any other status
            // gives the no-fault texts with the cancel labels shown. The third when and the
            // payment check may override some of these.
            when(order.status){
                "521"->{
                    //超时取消
                    findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE //显示支付违约金布局
                    findViewById<TextView>(R.id.tv_order_cancel).visibility = View.GONE //隐藏带有预约取消字样的布局
                    findViewById<TextView>(R.id.tv_order_cancel_reason).visibility = View.GONE //隐藏取消原因
                    findViewById<TextView>(R.id.tv_return_home).visibility = View.GONE //隐藏回到首页
                    findViewById<TextView>(R.id.tv_return_pay).visibility = View.VISIBLE //显示去支付
                    findViewById<TextView>(R.id.tv_carrying_status).text = "乘客有责取消" //修改标题
                    findViewById<TextView>(R.id.tv_order_time).text = "司机接单后超时取消，乘客需付违约金"
                }
                else->{
                    //其他取消原因
                    findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE //隐藏支付违约金布局
                    findViewById<TextView>(R.id.tv_order_cancel).visibility = View.VISIBLE //显示带有预约取消字样的布局
                    findViewById<TextView>(R.id.tv_order_cancel_reason).visibility = View.VISIBLE //显示取消原因
                    findViewById<TextView>(R.id.tv_return_home).visibility = View.VISIBLE //显示回到首页
                    findViewById<TextView>(R.id.tv_return_pay).visibility = View.GONE //隐藏去支付
                    findViewById<TextView>(R.id.tv_carrying_status).text = "乘客无责取消" //修改标题
                    findViewById<TextView>(R.id.tv_order_time).text = "乘客已取消订单"
                }
            }



            // Example: ordertype "1" with status "521" shows ll_trip, ll_pay and ll_pay_money and
            // hides ll_again, tv_order_cancel and the reason. Any other ordertype with "521" shows
            // ll_again and hides the reason, while ll_pay stays visible and tv_order_cancel stays
            // hidden as the status block set them.
            when(ordertype){
                "1"->{
                    //预约取消
                    findViewById<LinearLayout>(R.id.ll_again).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_trip).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE //显示支付违约金布局
                    if(order.status == "521"){
                        findViewById<LinearLayout>(R.id.ll_pay_money).visibility = View.VISIBLE
                    }else{
                        findViewById<LinearLayout>(R.id.ll_pay_money).visibility = View.GONE
                    }
                    //隐藏带有预约取消字样的布局
                    findViewById<TextView>(R.id.tv_order_cancel).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_order_cancel_reason).visibility = View.GONE
                }
                else->{
                    //即刻取消
                    findViewById<LinearLayout>(R.id.ll_again).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_trip).visibility = View.GONE
                    //如果是521那就只有待支付,不显示取消原因
                    if(order.status == "521"){
                        findViewById<TextView>(R.id.tv_order_cancel_reason).visibility = View.GONE
                    }else{
                        //取消原因
                        findViewById<TextView>(R.id.tv_order_cancel_reason).visibility = View.VISIBLE
                    }
                }

            }

            // Runs last, so paymentStatus alone picks between the pay and home buttons. Any value
            // other than "0", including null, shows the home button.
            if(order.paymentStatus == "0"){
                //未支付
                findViewById<TextView>(R.id.tv_return_pay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_return_home).visibility = View.GONE
            }else{
                //这里应该是已支付
                findViewById<TextView>(R.id.tv_return_pay).visibility = View.GONE
                findViewById<TextView>(R.id.tv_return_home).visibility = View.VISIBLE
            }

            findViewById<TextView>(R.id.tv_plate_number).text = order.carNo
            findViewById<TextView>(R.id.tv_driver_name).text = order.driverLastName+"师傅"
            findViewById<TextView>(R.id.cancel_change_amount).text = order.amount+"元"
            //原行程
            order.startPointName = order.startPointName?.let { cutBeforeBracket(it) }
            order.endPointName = order.endPointName?.let { cutBeforeBracket(it) }
            findViewById<TextView>(R.id.tv_cancel_start).text = order.startPointName
            // The start label has no such fallback. "未知" is only the display text and is not
            // stored in endPoint.
            if (order.endPointName.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_cancel_end).text = "未知"
            }else{
                findViewById<TextView>(R.id.tv_cancel_end).text = order.endPointName
            }
            // Null coordinates become empty strings. The names are the trimmed ones, so the end
            // name may be null or empty.
            startPoint = UseLatLonPoint(order.startPointLat ?: "", order.startPointLng ?: "", order.startPointName, order.startPointAddress)
            endPoint = UseLatLonPoint(order.endPointLat ?: "", order.endPointLng ?: "", order.endPointName, order.endPointAddress)
            //去支付
            findViewById<TextView>(R.id.tv_return_pay).setOnClickListener {
                showOnlinePayUnsupported()
            }

            //安全中心
            findViewById<TextView>(R.id.tv_police).setOnClickListener {
                WebViewActivity.start(context, CommonUrl.Web.safeCenterUrl)
            }

            //去分享
            findViewById<TextView>(R.id.tv_share).setOnClickListener {
                ShareHelper.share(context)
            }

            //意见反馈
            findViewById<TextView>(R.id.tv_use_feedback).setOnClickListener {
                FeedBackActivity.start(context)
            }

            //联系客服
            findViewById<TextView>(R.id.tv_contact_service).setOnClickListener {
                // Asks first. The neutral button places the call through PhoneCallHelper and then
                // dismisses the dialog. The cancel button uses DismissDialogListener.
                MessageDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setContent("即将拨打客服电话，是否继续？")
                    .setCancelText("取消")
                    .setNeutralText("确定")
                    .setSingleButton(false)
                    .setNeutralListener(object : BaseDialog.OnClickListener<View> {
                        override fun onClick(dialog: BaseDialog?, data: View) {
                            PhoneCallHelper.callCustomerService(context)
                            dialog?.dismiss()
                        }
                    })
                    .setCancelListener(DismissDialogListener)
                    .show()
            }
        }
    }

    /**
     * Stateless, so one shared instance serves every dialog. It only dismisses a non-null dialog.
     */
    object DismissListener : BaseDialog.OnClickListener<View> {
        override fun onClick(dialog: BaseDialog?, data: View?) {
            dialog?.dismiss()
        }
    }

    /**
     * 不支持线上支付，提示跳转小程序支付
     */
    private fun showOnlinePayUnsupported() {
        // Built as non-cancelable, with its single neutral button wired to DismissListener.
        SingleButtonMessageDialog.Builder(context)
            .setContent("示例乘客端APP不支持线上支付，请搜索“示例出行”微信小程序完成付款，请保证小程序内登录手机号和APP登录手机号一致。")
            .setConfirmText("确认")
            .setCancelable(false)
            .setNeutralListener(DismissListener)
            .show()
    }

    override fun initData(array: TypedArray?) {
        //再来一单
        setDebouncedClickListener(findViewById<TextView>(R.id.btn_again)) {
            // Hands back the points stored by the latest bind with a non-null order.
            eventCallBack?.onRoutePointsChanged(startPoint,endPoint)
        }
        //回到首页
        setDebouncedClickListener(findViewById<TextView>(R.id.tv_return_home)) {
            // Does nothing until setEventCallBack has supplied a callback.
            if (eventCallBack!=null){
                eventCallBack?.onRouteReset()
            }
        }
    }

    /**
     * Keeps a single callback. A later call replaces the earlier one, and until one is set, the
     * again and home taps have no effect.
     */
    fun setEventCallBack(callBack: RouteCallback) {
        eventCallBack = callBack
    }

    override fun attrId(): IntArray? = null
}
