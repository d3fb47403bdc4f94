/*
 * Drives the trip status panel of a taxi order, switching buttons, fee rows, coupon rows and
 * status texts as the order moves from driver accepted through boarding, waiting for payment and
 * paid. A host pushes data in through setters: setTaxiDriverInfo stores the order detail and the
 * driver chat ids, updateOrderStatus picks a branch by status, and setPayCouponList and
 * setPayCouponInfo feed the price math in setPayPrice. Taps go back out through the CouponCallback
 * given to setEventCallBack, and headline texts go out through StatusTextListener. Fields such as
 * orderStatus, payPrice, payCoupon and expanded carry state between calls, so the order of setter
 * calls changes what is shown.
 */
package com.quavotia.taxipassenger.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.carrying.CommentOption
import app.extensions.dpToPx
import app.extensions.spToPx
import app.util.parseDoubleOrDefault
import app.prefs.ConfigPrefs
import app.taxi.ui.BaseLayoutView
import app.ui.PhoneCallHelper
import app.ui.TimeUtils
import app.ui.showToast
import app.ui.showToastRes
import util.CollectionUtils
import util.StringUtils
import common.ViewUtils
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.dialog.BottomMoreFunctionDialog
import com.quavotia.taxipassenger.dialog.CancelDialog
import com.quavotia.taxipassenger.dialog.SingleButtonMessageDialog
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.jmessage.ui.activity.ChatActivity
import com.quavotia.taxipassenger.ui.activity.complanint.ComplanintActivity
import com.quavotia.taxipassenger.ui.activity.feedback.FeedBackActivity
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.utils.ShareHelper
import com.quavotia.taxipassenger.utils.SpanUtils
import com.quavotia.taxipassenger.utils.TripConverter
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.model.CommentBean
import com.quadedex.respository.model.CouponItemBean
import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.model.OrderDetailBean
import com.quadedex.respository.model.OrderFormStatus
import com.quadedex.respository.model.OrderFreeBean
import com.quadedex.respository.model.ProcessOrderStatusInfoBean
import com.zhy.view.flowlayout.TagFlowLayout
import webbridge.CouponCallback
import java.math.BigDecimal

/**
 * Views are looked up with findViewById each time they are used; no view is kept in a field.
 */
class TaxiCarryingStatusLayout : BaseLayoutView {

    /**
     * Ordered so that index score - 1 matches a comment score: showComment maps score 1 to the
     * first entry and score 5 to the last.
     */
    private val evaluationOptions = listOf(
        CommentOption(R.mipmap.ic_rate_hencha, context.getString(R.string.hencha)),
        CommentOption(R.mipmap.ic_rate_bumanyi, context.getString(R.string.bumanyi)),
        CommentOption(R.mipmap.ic_rate_yiban, context.getString(R.string.yiban)),
        CommentOption(R.mipmap.ic_rate_manyi, context.getString(R.string.manyi)),
        CommentOption(R.mipmap.ic_rate_chaozan, context.getString(R.string.chaozan))
    )
    /**
     * Set from the order detail's isComplain flag. It swaps the service button's icon, colour and
     * label, and makes openComplaint show a toast instead of opening the complaint screen.
     */
    private var isSpecialOrder: Boolean = false
    /**
     * Only its emptiness is read. setPayPrice uses it to choose which coupon row shows and how
     * much right padding the original price gets.
     */
    private var payCouponList: List<CouponItemBean>? = null
    /**
     * The coupon currently chosen, or null for none. Both the pay button and setPayPrice read it
     * at the moment they run.
     */
    private var payCoupon: CouponItemBean? = null
    private var eventCallBack: CouponCallback? = null
    /**
     * Last status handled by updateOrderStatus. Setting it to null makes the next update run even
     * if the status is unchanged.
     */
    private var orderStatus: String? = null
    private var driverInfo: MyTripBeanItem? = null
    private var orderDetail: OrderDetailBean? = null
    private var comment: CommentBean? = null
    private var driverImId: String? = null
    private var driverImAppKey: String? = null
    private var driverDisplayName: String? = null
    /**
     * Starts true. While false, the police and message buttons show a toast instead of acting.
     */
    private var inProgress :Boolean = true
    /**
     * Shared by the fee-detail toggle of both completed-order methods, so the open or closed state
     * carries over between them.
     */
    private var expanded = true
    /**
     * Last non-empty price passed to setPayPrice. It is reused when the coupon changes and is sent
     * by the pay button when no coupon is chosen.
     */
    private var payPrice: String? = null

    private var statusListener: StatusTextListener? = null

    /**
     * updateOrderStatus calls setStatusText and then setStatusSpannable, and only when it has a
     * non-empty message. The completed-order methods call setStatusText alone.
     */
    interface StatusTextListener {
        fun setStatusSpannable(spannable: SpannableString?)

        fun setStatusText(statusText: String)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun layoutId() = R.layout.layout_taxi_carrying_status

    override fun attrId(): IntArray? = null

    /**
     * Hides the done-price block and binds every click handler before the stored app config
     * decides whether the message entry shows.
     */
    override fun initData(typedArray: TypedArray?) {
        hideDonePrice()
        bindClicks()
        //根据配置展示
        val config = ConfigPrefs.create().getAppConfig()
        try {
            if (!TextUtils.isEmpty(config)) {
                // The config is split on "&" and only the first field is read. "1" shows the
                // message entry and any other value hides it; for example "1&0" shows it. A null
                // or empty config leaves the layout's default visibility.
                val split = config!!.split("&").toTypedArray()
                if (split[0] == "1") {
                    ViewUtils.setVisible(findViewById(R.id.cl_message), true)
                } else {
                    ViewUtils.setVisible(findViewById(R.id.cl_message), false)
                }
            }
        } catch (e: Exception) {
            // Any failure while reading the config is printed, and the message entry keeps its
            // current visibility.
            e.printStackTrace()
        }
    }

    fun setEventCallBack(callBack: CouponCallback) {
        eventCallBack = callBack
    }

    fun setStatusTextChangeListener(listener: StatusTextListener) {
        statusListener = listener
    }

    fun setIsProgress(isProgress: Boolean) {
        inProgress = isProgress
    }

    fun setPayCouponList(list: List<CouponItemBean>?) {
        payCouponList = list
    }

    fun getCouponData(): CouponItemBean? = payCoupon

    /**
     * Picks the icon, text colour and label from isSpecialOrder. setTaxiDriverInfo calls this
     * right after updating the flag, so the button follows the latest order.
     */
    fun updateCustomServiceButton() {
        val icon = ResourcesCompat.getDrawable(
            context.resources,
            if (isSpecialOrder) R.drawable.ic_special_service else R.drawable.ic_custom_service,
            null
        )

        findViewById<TextView>(R.id.tv_custom_service).apply {
            setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
            setTextColor(resources.getColor(if (isSpecialOrder) R.color.status_service_special else R.color.status_service_normal))
            setText(if (isSpecialOrder) R.string.status_special_service else R.string.status_custom_service)
        }
    }

    fun setTaxiPayType(payType: String?) {
    }

    fun setCancelOrderVisible(visible: Boolean) {
        ViewUtils.setVisible(findViewById(R.id.tv_cancel_order), visible)
    }

    fun setChangeEndPointVisible(visible: Boolean) {
        ViewUtils.setVisible(findViewById(R.id.tv_change_end_point), visible)
    }

    fun setPayPriceVisible(visible: Boolean) {
        ViewUtils.setVisible(findViewById(R.id.tv_pay_price), visible)
    }

    fun setPayLayoutVisible(visible: Boolean) {
        ViewUtils.setVisible(findViewById(R.id.ll_pay2), visible)
    }

    fun setOriginPriceDetailVisible(visible: Boolean) {
        ViewUtils.setVisible(findViewById(R.id.cl_origin_price_detail2), visible)
    }

    fun hideChangeEndPoint() {
        ViewUtils.setVisible(findViewById(R.id.tv_change_end_point), false)
    }

    /**
     * Called from initData; this class never shows the done-price block again.
     */
    fun hideDonePrice() {
        ViewUtils.setVisible(findViewById<View>(R.id.cl_done_price), false)
    }

    /**
     * Called once from initData. Each handler reads fields such as inProgress, payCoupon and
     * payPrice when it is tapped, so later setter calls take effect without binding again.
     */
    fun bindClicks() {
        findViewById<TextView>(R.id.tv_police).setOnClickListener {
            // Outside a trip, the safety centre page is replaced by a toast.
            if(!inProgress){
                context.showToast(getString(R.string.status_police_not_in_trip))
            }else{
                WebViewActivity.launcher.start(context, CommonUrl.Web.safeCenterUrl)
            }
        }
        /**消息**/
        findViewById<TextView>(R.id.tv_send_message).setOnClickListener {
            if(!inProgress){
                context.showToast(getString(R.string.status_message_not_in_trip))
            }else{
                openChat()
            }
        }
        /**客服和特殊客服切换**/
        findViewById<TextView>(R.id.tv_custom_service).setOnClickListener {
            openComplaint()
        }
        /**分享**/
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            ShareHelper.share(context)
        }
        // The call is only forwarded to the host. If no callback has been set, the tap does
        // nothing.
        findViewById<ImageView>(R.id.tv_call_phone).setOnClickListener {
            eventCallBack?.onCallDriver()
        }
        /**规则全文查看**/
        findViewById<TextView>(R.id.tv_billing_rule).setOnClickListener {
            WebViewActivity.launcher.start(context, CommonUrl.Web.chargeRule)
        }
        /**联系客服**/
        findViewById<TextView>(R.id.tv_contact_service).setOnClickListener {
            // Auto-dismiss is off, so each listener dismisses the dialog itself. Confirming dials
            // customer service first and then closes the dialog.
            MessageDialog.Builder(context)
                .setTitle("温馨提示")
                .setContent("即将拨打客服电话，是否继续？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setAutoDismiss(false)
                .setConfirmListener(object : BaseDialog.OnClickListener<View> {
                    override fun onClick(dialog: BaseDialog?, v: View?) {
                        PhoneCallHelper.callCustomerService(context)
                        dialog?.dismiss()
                    }
                })
                .setCancelListener(BaseDialog.OnClickListener<View> { dialog, _ -> dialog?.dismiss() })
                .show()
        }
        /**更多**/
        findViewById<TextView>(R.id.tv_more).setOnClickListener {
            showMoreDialog()
        }
        /**去支付**/
        findViewById<TextView>(R.id.tv_go_pay).setOnClickListener {
            // With a coupon selected, its code (or "" when it has none) goes to onPayWithCoupon.
            // Otherwise payPrice goes to onPay, and it is null if setPayPrice never
            // ran.
            if (payCoupon != null) {
                eventCallBack?.onPayWithCoupon(payCoupon?.getCouponCode() ?: "")
            } else {
                eventCallBack?.onPay(payPrice)
            }
        }
        /**选择优惠券(已选择)**/
        findViewById<ConstraintLayout>(R.id.cl_coupon_info).setOnClickListener {
            // Both coupon rows send the same entry, 2, so the host cannot tell which one was
            // tapped.
            eventCallBack?.onSelectCoupon(2)
        }
        /**选择优惠券**/
        findViewById<TextView>(R.id.tv_select_coupon).setOnClickListener {
            eventCallBack?.onSelectCoupon(2)
        }
        /**评价**/
        findViewById<TextView>(R.id.tv_appraise).setOnClickListener {
            // The tv_appraise text and the ll_to_evaluate row both forward to onEvaluateDriver, so
            // either one starts the same evaluation flow.
            eventCallBack?.onEvaluateDriver()
        }
        /**评价**/
        findViewById<LinearLayout>(R.id.ll_to_evaluate).setOnClickListener {
            eventCallBack?.onEvaluateDriver()
        }
        /**取消订单**/
        findViewById<TextView>(R.id.tv_cancel_order).setOnClickListener {
            showCancelDialog()
        }
        /**意见反馈**/
        findViewById<TextView>(R.id.tv_use_feedback).setOnClickListener {
            FeedBackActivity.start(context)
        }
    }

    /**
     * Special orders only get a toast. Other orders open the complaint screen with driverInfo,
     * which stays null until setTaxiDriverInfo has received a detail.
     */
    fun openComplaint() {
        if (isSpecialOrder) {
            context.showToastRes(R.string.status_special_no_complaint)
        } else {
            ComplanintActivity.start(context,false,driverInfo)
        }
    }

    fun openChat() {
        // Both the IM id and the app key come from setTaxiDriverInfo. If either one is empty, for
        // example before any detail has arrived, a toast is shown and no chat opens.
        if (TextUtils.isEmpty(driverImId) || TextUtils.isEmpty(driverImAppKey)) {
            context.showToastRes(R.string.status_no_driver_chat)
            return
        }

        // The chat title is the stored driver name with a suffix appended to it.
        ChatActivity.startChat(
            context,
            "${driverDisplayName}师傅",
            driverImId,
            driverImAppKey
        )
    }

    /**
     * The deadline comes from the stored order detail and is null before setTaxiDriverInfo.
     * Confirming fires onCancelOrder, then dismisses.
     */
    fun showCancelDialog() {
        CancelDialog.Builder(context)
            .setDeadline(orderDetail?.decisionTime)
            .setOnClickListener(R.id.btn_negative, BaseDialog.OnClickListener<View> { dialog, _ -> dialog?.dismiss() })
            .setOnClickListener(R.id.btn_positive, object : BaseDialog.OnClickListener<View> {
                override fun onClick(dialog: BaseDialog?, v: View?) {
                    eventCallBack?.onCancelOrder()
                    dialog?.dismiss()
                }
            })
            .show()
    }

    fun showMoreDialog() {
        // The complaint option's availability is driven by isSpecialOrder, the same flag that
        // makes openComplaint show a toast instead.
        val dialog = BottomMoreFunctionDialog.Builder(context)
            .setCanComplain(isSpecialOrder)
            .setOnClickListener(R.id.tv_complaint, object : BaseDialog.OnClickListener<View> {
                override fun onClick(dialog: BaseDialog?, v: View?) {
                    openComplaint()
                    // Opens the complaint flow or its toast first, then closes the sheet.
                    dialog!!.dismiss()
                }
            })
            .setOnClickListener(R.id.tv_share_trip, object : BaseDialog.OnClickListener<View> {
                override fun onClick(dialog: BaseDialog?, v: View?) {
                    // Sharing leaves the sheet open; only the complaint, cancel and cancel-order
                    // items dismiss it.
                    ShareHelper.share(context)
                }
            })
            .setOnClickListener(R.id.tv_cancel, BaseDialog.OnClickListener<View> { dialog, _ -> dialog?.dismiss() })
            .setOnClickListener(R.id.tv_cancel_order, object : BaseDialog.OnClickListener<View> {
                override fun onClick(dialog: BaseDialog?, v: View?) {
                    // The sheet closes before the cancel dialog opens, so only one dialog is on
                    // screen.
                    dialog?.dismiss()
                    showCancelDialog()
                }
            })
            .create()


        // The lookup runs on the created but not yet shown dialog, so the visibility is set before
        // the user sees it. A null result skips this step.
        val cancelOrderButton = dialog.findViewById<TextView>(R.id.tv_cancel_order)
        if (cancelOrderButton != null) {
            // Cancelling is offered only while the stored status is driver confirmed or set out,
            // or driver arrived at the start point.
            ViewUtils.setVisible(
                cancelOrderButton,
                OrderFormStatus.isDriverConfirmedOrSetOut(orderStatus) ||
                        OrderFormStatus.isDriverArrivedStartPoint(orderStatus)
            )
        }

        dialog.show()
    }

    /**
     * The billing rule link and its divider view are always shown or hidden together.
     */
    fun setBillingRuleVisible(show: Boolean) {
        ViewUtils.setVisible(findViewById<TextView>(R.id.tv_billing_rule), show)
        ViewUtils.setVisible(findViewById(R.id.view_billing_rule), show)
    }

    /**设置选中的优惠券并刷新价格**/
    fun setPayCouponInfo(data: CouponItemBean?) {
        // Recomputes the price with the stored payPrice. If no price has been stored yet,
        // setPayPrice only shows a toast, so the coupon labels are not updated, although the pay
        // button already sends this coupon's code.
        payCoupon = data
        setPayPrice(payPrice)
    }

    private fun setPayPrice(price: String?) {
        // A null or empty price shows a toast and returns before payPrice is overwritten, so the
        // last good price is kept.
        val isPayPriceEmpty = !StringUtils.isNotEmpty(price)
        if (isPayPriceEmpty) {
            context.showToast(context.getString(R.string.status_no_price))
            return
        }

        var discount = BigDecimal("0")
        payPrice = price
        // The price must be a decimal string, because BigDecimal throws NumberFormatException for
        // anything else.
        var payMoney = if (price != null) BigDecimal(price) else BigDecimal("0")
        if (payCoupon != null) {
            val predictDiscountAmount = payCoupon?.getPredictDiscountAmount()
            if (predictDiscountAmount != null) {
                discount = BigDecimal(predictDiscountAmount)
            }
        }
        // Example: price "30" with a coupon discount of 5 gives net "25". Price "30" with a
        // discount of 40 gives "-10", which the next check turns into "0.00".
        var netPrice = payMoney.subtract(discount).toString()
        // When the net is positive, payMoney becomes the discount. Otherwise it keeps the full
        // price, because the coupon covers everything. So the coupon line shows "-5" in the first
        // example and "-30" in the second.
        if (netPrice.toFloat() <= 0) {
            netPrice = "0.00"
        } else {
            payMoney = discount
        }

        if (payCoupon == null) {
            findViewById<TextView>(R.id.tv_coupon_name).setText(R.string.status_no_coupon)
        } else {
            findViewById<TextView>(R.id.tv_coupon_name).text = payCoupon?.getMouldName()
            // The rate label shows only for discount type 2. It is filled as the coupon's rate
            // followed by a suffix.
            ViewUtils.setVisible(findViewById(R.id.tv_discount), payCoupon?.getDiscountType() == 2)
            if (payCoupon?.getDiscountType() == 2) {
                findViewById<TextView>(R.id.tv_discount).text =
                    "${payCoupon?.getDiscountRate()}折"
            }
            findViewById<TextView>(R.id.tv_select_coupon_money).text = SpanUtils()
                .append("-$payMoney")
                .append(context.getString(R.string.status_yuan))
                .setFontSize(context.spToPx(12))
                .create()
        }

        // Exactly one coupon row can show: the chosen-coupon row when a coupon is set,
        // tv_no_coupon when none is set but coupons exist, and tv_select_coupon when none is set
        // and the list is empty or null.
        ViewUtils.setVisible(findViewById(R.id.cl_coupon_info), payCoupon != null)
        ViewUtils.setVisible(
            findViewById<TextView>(R.id.tv_no_coupon),
            payCoupon == null && !CollectionUtils.isEmpty(payCouponList)
        )
        ViewUtils.setVisible(
            findViewById(R.id.tv_select_coupon),
            payCoupon == null && CollectionUtils.isEmpty(payCouponList)
        )
        // The original price keeps the raw string passed in, while both need-pay labels below show
        // the net price at size 20.
        findViewById<TextView>(R.id.tv_origin_price).text = SpanUtils()
            .append(price ?: "")
            .append(context.getString(R.string.status_yuan))
            .setFontSize(context.spToPx(12))
            .create()

        findViewById<TextView>(R.id.tv_need_pay_price).text = SpanUtils()
            .append(netPrice)
            .append(context.getString(R.string.status_yuan))
            .setFontSize(context.spToPx(20))
            .create()
        findViewById<TextView>(R.id.tv_need_pay_price2).text = SpanUtils()
            .append(netPrice)
            .append(context.getString(R.string.status_yuan))
            .setFontSize(context.spToPx(20))
            .create()

        // With no coupons the original price gets 16dp of right padding; otherwise the padding is
        // zero.
        if (CollectionUtils.isEmpty(payCouponList)) {
            findViewById<TextView>(R.id.tv_origin_price).setPadding(0, 0, context.dpToPx(16), 0)
        } else {
            findViewById<TextView>(R.id.tv_origin_price).setPadding(0, 0, 0, 0)
        }
    }

    fun showComment(data: CommentBean?) {
        // A non-null comment is stored and switches the panel to the evaluated row. A null
        // argument redraws the last stored comment without touching visibility, and does nothing
        // if none was stored.
        if (data != null) {
            ViewUtils.setVisible(findViewById(R.id.ll_evaluated), true)
            ViewUtils.setVisible(findViewById<LinearLayout>(R.id.ll_no_evaluate), false)
            comment = data
        }
        val commentBean = comment
        if (commentBean != null) {
            // Scores 1 to 5 pick the icon and text at index score - 1, for example score 4 gives
            // the fourth entry. A score above 5 leaves the previous icon and text.
            if (commentBean.getScore() <= evaluationOptions.size) {
                findViewById<ImageView>(R.id.iv_evaluated)
                    .setImageResource(evaluationOptions[commentBean.getScore() - 1].icon)
                findViewById<TextView>(R.id.tv_evaluated)
                    .setText(evaluationOptions[commentBean.getScore() - 1].desc)
            }

            // Zero selectable tags, so the tag list is display-only.
            findViewById<TagFlowLayout>(R.id.flowLayout).setMaxSelectCount(0)
            findViewById<TagFlowLayout>(R.id.flowLayout).setAdapter(
                EvaluationTagAdapter(
                    commentBean,
                    parseEvaluationTags(commentBean),
                    this@TaxiCarryingStatusLayout
                )
            )

            // An empty or null reply hides both the reply text and its triangle pointer.
            if (TextUtils.isEmpty(commentBean.getReplyContent())) {
                ViewUtils.setVisible(findViewById(R.id.view_triangle), false)
                ViewUtils.setVisible(findViewById(R.id.tv_reply), false)
            } else {
                ViewUtils.setVisible(findViewById(R.id.view_triangle), true)
                ViewUtils.setVisible(findViewById(R.id.tv_reply), true)
                findViewById<TextView>(R.id.tv_reply).text = commentBean.getReplyContent()
            }
        }
    }

    /**
     * Splits the comma list and drops empty pieces, so "a,,b," gives [a, b]. A null string gives
     * an empty list.
     */
    fun parseEvaluationTags(data: CommentBean): List<String> {
        return data.getEvaluateStr()?.split(",")?.filter {
            StringUtils.isNotEmpty(it)
        } ?: arrayListOf()
    }

    /**完成订单**/
    fun showCompletedOrder(
        driverFees: String?,
        amt: String?,
        isEvaluated: Boolean,
        type: Int,
        isDispatch: Boolean
    ) {
        // Only setStatusText is called; no spannable is sent from here.
        statusListener?.setStatusText("本次行程已结束")
        // Type 2 shows the online-pay label, the ll_pay2 block and the billing rule. Type 1 shows
        // the cash-pay label and the fee in tv_pay_price. Any other type leaves these views as
        // they were.
        if (type == 2) {
            findViewById<TextView>(R.id.tv_order_status).text = getString(R.string.status_online_pay)
            findViewById<ViewGroup>(R.id.ll_pay2).visibility = VISIBLE

            setBillingRuleVisible(true)
            findViewById<TextView>(R.id.tv_pay_price).visibility = GONE
        } else if (type == 1) {
            findViewById<TextView>(R.id.tv_order_status).text = getString(R.string.status_cash_pay)
            findViewById<ViewGroup>(R.id.ll_pay2).visibility = GONE

            setBillingRuleVisible(false)
            findViewById<TextView>(R.id.tv_pay_price).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_pay_price).text = driverFees
        }

        findViewById<TextView>(R.id.tv_order_status).visibility = VISIBLE
        findViewById<TextView>(R.id.tv_order_time).text = "已支付车费${driverFees}元"
        // A null fee hides both the status label and the paid-fee line. This overrides the visible
        // state set just above.
        if (driverFees == null) {
            findViewById<TextView>(R.id.tv_order_time).visibility = GONE
            findViewById<TextView>(R.id.tv_order_status).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tv_order_time).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_order_status).visibility = VISIBLE
        }

        // Sets the evaluated or not-evaluated row from isEvaluated, but showDoneState at the end
        // sets the not-evaluated row again. Call showComment afterwards to show an existing
        // evaluation.
        setHasAppraise(isEvaluated)
        findViewById<TextView>(R.id.tv_need_pay_price2).text = SpanUtils()
            .append(driverFees.toString())
            .append(context.getString(R.string.status_yuan))
            .setFontSize(context.spToPx(14))
            .create()
        findViewById<TextView>(R.id.tv_done_pay_price).text = SpanUtils()
            .append(driverFees.toString())
            .append(context.getString(R.string.status_yuan))
            .setFontSize(context.spToPx(14))
            .create()

        // A coupon amount at or below zero hides the deduction line. A positive amount shows it in
        // parentheses, built with SpanUtils and the coupon colour.
        if (amt.parseDoubleOrDefault() <= 0.0) {
            ViewUtils.setVisible(findViewById(R.id.tv_done_coupon_money), false)
        } else {
            val color = ContextCompat.getColor(context, R.color.status_coupon_amount)
            val completedText = SpanUtils()
                .append("(${context.getString(R.string.status_coupon_deducted)}")
                .append(amt.toString())
                .setForegroundColor(color)
                .append("${context.getString(R.string.status_yuan)})")
                .create()
            findViewById<TextView>(R.id.tv_done_coupon_money).text = completedText
            ViewUtils.setVisible(findViewById(R.id.tv_done_coupon_money), true)
        }

        findViewById<TextView>(R.id.tv_origin_price).text = "收费明细"
        findViewById<TextView>(R.id.tv_origin_price2).text = "收费明细"
        // A dispatch order always opens with the detail expanded and the collapse arrow. Otherwise
        // expanded keeps its previous value, while the label is reset to the closed text above.
        if (isDispatch) {
            expanded = true
            val collapseIcon = resources.getDrawable(R.drawable.arrow_collapse)
            findViewById<TextView>(R.id.tv_origin_price2)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, collapseIcon, null)
            findViewById<TextView>(R.id.tv_origin_price2).text = "收起"
        }

        // Setting the listener again on each call replaces any earlier one. Every tap flips
        // expanded and shows or hides cl_origin_price_detail2 to match the arrow and label.
        findViewById<TextView>(R.id.tv_origin_price2).setOnClickListener {
            if (expanded) {
                val expandIcon = resources.getDrawable(R.drawable.arrow_expand)
                findViewById<TextView>(R.id.tv_origin_price2)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, expandIcon, null)
                findViewById<TextView>(R.id.tv_origin_price2).text = "收费明细"
                expanded = false
                setOriginPriceDetailVisible(false)
            } else {
                val collapseIcon = resources.getDrawable(R.drawable.arrow_collapse)
                findViewById<TextView>(R.id.tv_origin_price2)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, collapseIcon, null)
                findViewById<TextView>(R.id.tv_origin_price2).text = "收起"
                expanded = true
                setOriginPriceDetailVisible(true)
            }
        }

        // Switches the panel to its finished-trip layout as the last step.
        showDoneState()
    }

    /**完成订单**/
    fun showCompletedOrderSimple(
        driverFees: String?,
        amt: String?,
        isEvaluated: Boolean,
        type: Int,
        isDispatch: Boolean
    ) {
        // Does the same steps as showCompletedOrder, except that it does not call setHasAppraise
        // or showDoneState. The waiting-pay branch uses it so that the trip controls and
        // evaluation rows keep their current state.
        statusListener?.setStatusText("本次行程已结束")
        if (type == 2) {
            findViewById<TextView>(R.id.tv_order_status).text = getString(R.string.status_online_pay)
            findViewById<ViewGroup>(R.id.ll_pay2).visibility = VISIBLE

            setBillingRuleVisible(true)
            findViewById<TextView>(R.id.tv_pay_price).visibility = GONE
        } else if (type == 1) {
            findViewById<TextView>(R.id.tv_order_status).text = getString(R.string.status_cash_pay)
            findViewById<ViewGroup>(R.id.ll_pay2).visibility = GONE

            setBillingRuleVisible(false)
            findViewById<TextView>(R.id.tv_pay_price).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_pay_price).text = driverFees
        }

        findViewById<TextView>(R.id.tv_order_status).visibility = VISIBLE
        findViewById<TextView>(R.id.tv_order_time).text = "已支付车费${driverFees}元"
        if (driverFees == null) {
            findViewById<TextView>(R.id.tv_order_time).visibility = GONE
            findViewById<TextView>(R.id.tv_order_status).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tv_order_time).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_order_status).visibility = VISIBLE
        }

        findViewById<TextView>(R.id.tv_need_pay_price2).text = SpanUtils()
            .append(driverFees.toString())
            .append(context.getString(R.string.status_yuan))
            .setFontSize(context.spToPx(14))
            .create()
        findViewById<TextView>(R.id.tv_done_pay_price).text = SpanUtils()
            .append(driverFees.toString())
            .append(context.getString(R.string.status_yuan))
            .setFontSize(context.spToPx(14))
            .create()

        if (amt.parseDoubleOrDefault() <= 0.0) {
            ViewUtils.setVisible(findViewById(R.id.tv_done_coupon_money), false)
        } else {
            val color = ContextCompat.getColor(context, R.color.status_coupon_amount)
            val completedText = SpanUtils()
                .append("(${context.getString(R.string.status_coupon_deducted)}")
                .append(amt.toString())
                .setForegroundColor(color)
                .append("${context.getString(R.string.status_yuan)})")
                .create()
            findViewById<TextView>(R.id.tv_done_coupon_money).text = completedText
            ViewUtils.setVisible(findViewById(R.id.tv_done_coupon_money), true)
        }

        findViewById<TextView>(R.id.tv_origin_price).text = "收费明细"
        findViewById<TextView>(R.id.tv_origin_price2).text = "收费明细"
        // Same expand rule as in showCompletedOrder: dispatch forces the open state, and otherwise
        // expanded keeps its earlier value.
        if (isDispatch) {
            expanded = true
            val collapseIcon = resources.getDrawable(R.drawable.arrow_collapse)
            findViewById<TextView>(R.id.tv_origin_price2)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, collapseIcon, null)
            findViewById<TextView>(R.id.tv_origin_price2).text = "收起"
        }

        // This replaces the toggle listener set by either completed-order method. Both listeners
        // share the expanded field.
        findViewById<TextView>(R.id.tv_origin_price2).setOnClickListener {
            if (expanded) {
                val expandIcon = resources.getDrawable(R.drawable.arrow_expand)
                findViewById<TextView>(R.id.tv_origin_price2)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, expandIcon, null)
                findViewById<TextView>(R.id.tv_origin_price2).text = "收费明细"
                expanded = false
                setOriginPriceDetailVisible(false)
            } else {
                val collapseIcon = resources.getDrawable(R.drawable.arrow_collapse)
                findViewById<TextView>(R.id.tv_origin_price2)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, collapseIcon, null)
                findViewById<TextView>(R.id.tv_origin_price2).text = "收起"
                expanded = true
                setOriginPriceDetailVisible(true)
            }
        }
    }

    fun setFeedbackVisible(visible: Boolean) {
        ViewUtils.setVisible(findViewById<TextView>(R.id.tv_use_feedback), visible)
    }

    /**
     * Hides the trip-time controls (change end point, message, cancel and call driver) and shows
     * contact service and feedback. It also resets the evaluation area to the not-evaluated row.
     */
    fun showDoneState() {
        setChangeEndPointVisible(false)
        ViewUtils.setVisible(findViewById<LinearLayout>(R.id.ll_no_evaluate), true)
        ViewUtils.setVisible(findViewById(R.id.ll_evaluated), false)
        ViewUtils.setVisible(findViewById(R.id.cl_message), false)
        ViewUtils.setVisible(findViewById(R.id.view_done), false)
        ViewUtils.setVisible(findViewById(R.id.tv_cancel_order), false)
        ViewUtils.setVisible(findViewById(R.id.tv_call_phone), false)
        ViewUtils.setVisible(findViewById(R.id.tv_contact_service), true)
        ViewUtils.setVisible(findViewById(R.id.tv_use_feedback), true)
    }

    /**更新行程状态**/
    fun updateOrderStatus(
        newOrderStatus: String?,
        data: ProcessOrderStatusInfoBean,
        orderDetail: OrderDetailBean?
    ) {
        // Runs only when the status (or the deadline, see setTaxiDriverInfo) changed and the view
        // is visible. A status that arrives while hidden is dropped without being stored, so the
        // same status is handled when it comes again while visible.
        if (orderStatus != newOrderStatus && visibility == View.VISIBLE) {
            // The status is stored before branching, so a status that matches no branch is still
            // recorded and will not run again until it changes.
            orderStatus = newOrderStatus
            // An unmatched status leaves msg empty, so the listener at the end is never called.
            var msg = ""
            var button = SpannableString("")
            // Pay type 3 is checked before any status and wins over all of them.
            if (data.orderCharge != null && data.orderCharge?.pay_type == 3) {
                setChangeEndPointVisible(false)
                setCancelOrderVisible(true)
                setFeedbackVisible(false)
                setPayLayoutVisible(false)
                msg = context.getString(R.string.jihaoanquandai)

                button = SpannableString("")
                // The orderDetail parameter shadows the stored field and is not stored by this
                // method. Every matched branch dereferences it, so callers must pass a non-null
                // detail whenever a status can match.
                if (orderDetail!!.chargeType == 2) {
                    setBillingRuleVisible(true)
                } else if (orderDetail.chargeType == 1) {
                    setBillingRuleVisible(false)
                }
            } else if (OrderFormStatus.isDriverConfirmedOrSetOut(newOrderStatus)) {
                setChangeEndPointVisible(false)
                setCancelOrderVisible(true)
                setFeedbackVisible(false)
                setPayLayoutVisible(false)
                msg = context.getString(R.string.status_driver_accepted)
                if (orderDetail!!.chargeType == 2) {
                    setBillingRuleVisible(true)
                } else if (orderDetail.chargeType == 1) {
                    setBillingRuleVisible(false)
                }

                // decisionTime is read as epoch seconds. highlightText must appear verbatim inside
                // content so indexOf can find it; the -1 check skips highlighting if the two
                // strings diverge.
                val content =
                    "如确需取消，司机接单3分钟 (${orderDetail.decisionTime?.let { TimeUtils.formatEpochSeconds(it.toLong()) }})内可免费取消。超过3分钟取消，您需支付3元违约金"
                val highlightText = "3分钟 (${
                    orderDetail.decisionTime?.let { TimeUtils.formatEpochSeconds(it.toLong()) }
                })"
                // Example: if content holds the deadline-bearing phrase, indexOf returns its start
                // and the span covers exactly highlightText.length characters.
                val featureStyle = SpannableString(content)
                val start = content.indexOf(highlightText)
                if (start != -1) {
                    val end = start + highlightText.length
                    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.status_cancel_window))
                    featureStyle.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                button = featureStyle
            } else if (OrderFormStatus.isDriverArrivedStartPoint(newOrderStatus)) {
                setChangeEndPointVisible(false)
                setCancelOrderVisible(true)
                setFeedbackVisible(false)
                setPayLayoutVisible(false)
                msg = context.getString(R.string.sijiyidaoda)
                button = SpannableString("上车请系好安全带")

                if (orderDetail!!.chargeType == 2) {
                    setBillingRuleVisible(true)
                } else if (orderDetail.chargeType == 1) {
                    setBillingRuleVisible(false)
                }
            } else if (OrderFormStatus.isPassengerOnBoard(newOrderStatus)
                || OrderFormStatus.isArrivedAtEndPoint(newOrderStatus)
            ) {
                // Changing the end point is offered only while the passenger is on board. Feedback
                // is offered only after arrival at the end point.
                setChangeEndPointVisible(OrderFormStatus.isPassengerOnBoard(newOrderStatus))
                setCancelOrderVisible(false)
                setPayLayoutVisible(false)
                setFeedbackVisible(OrderFormStatus.isArrivedAtEndPoint(newOrderStatus))
                msg = context.getString(R.string.jihaoanquandai)
                button = SpannableString("请系好安全带，注意出行安全")

                if (orderDetail!!.chargeType == 2) {
                    setBillingRuleVisible(true)
                } else if (orderDetail.chargeType == 1) {
                    setBillingRuleVisible(false)
                }

            } else if (OrderFormStatus.isWaitingPay(newOrderStatus)) {
                setChangeEndPointVisible(false)
                setCancelOrderVisible(false)
                setFeedbackVisible(true)
                setPayLayoutVisible(true)

                // Calls setChangeEndPointVisible(false) again; both hide the same view.
                hideChangeEndPoint()
                // The unsupported-online-pay dialog opens each time this branch runs, which,
                // because of the status guard, is once per new waiting-pay status.
                showOnlinePayUnsupported()

                msg = context.getString(R.string.status_wait_pay)
                button = SpannableString("")

                // Fills the coupon and net price from the charge amount. A null or empty amount
                // only shows the no-price toast.
                setPayPrice(data.orderCharge?.amount)

                // Charge type 2 shows the online-pay label and pay block. Type 1 shows the
                // cash-pay label and hides the pay block.
                if (orderDetail!!.chargeType == 2) {
                    findViewById<TextView>(R.id.tv_order_status).text = getString(R.string.status_online_pay)
                    findViewById<TextView>(R.id.tv_order_status).visibility = VISIBLE
                    findViewById<ViewGroup>(R.id.ll_pay2).visibility = VISIBLE

                    setBillingRuleVisible(true)
                } else if (orderDetail.chargeType == 1) {
                    findViewById<TextView>(R.id.tv_order_status).text = getString(R.string.status_cash_pay)
                    findViewById<TextView>(R.id.tv_order_status).visibility = VISIBLE
                    findViewById<ViewGroup>(R.id.ll_pay2).visibility = GONE

                    setBillingRuleVisible(false)
                }

                // For the channel "5001" the pay button is disabled and relabelled. Any other
                // channel enables it again with the normal label.
                if (data.orderAddress?.channel == "5001") {
                    findViewById<TextView>(R.id.tv_go_pay).isEnabled = false
                    findViewById<TextView>(R.id.tv_go_pay).text = "请在原叫车渠道进行支付"
                } else {
                    findViewById<TextView>(R.id.tv_go_pay).isEnabled = true
                    findViewById<TextView>(R.id.tv_go_pay).text =
                        context.getString(R.string.status_go_pay)
                }

                // Uses the simple variant, so the call, cancel and evaluation views are not
                // switched to the finished layout while payment is still due.
                showCompletedOrderSimple(
                    data.orderCharge?.pay_amount,
                    data.orderCharge?.coupon_amount,
                    false,
                    orderDetail.chargeType,
                    false
                )
            } else if (OrderFormStatus.isPaySuccess(newOrderStatus)) {
                setChangeEndPointVisible(false)
                setCancelOrderVisible(false)
                setFeedbackVisible(true)
                setPayPriceVisible(true)

                try {
                    // The paid-fee spannable is built only when pay_amount is non-null. Otherwise
                    // the headline gets an empty spannable.
                    if (data.orderCharge?.pay_amount != null) {
                        button = SpannableString(
                            "已支付车费" + data.orderCharge?.pay_amount + "元"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                setPayLayoutVisible(true)

                // Unlike the waiting-pay branch, this path ends in showDoneState, so the panel
                // switches to the finished layout.
                showCompletedOrder(
                    data.orderCharge?.pay_amount,
                    data.orderCharge?.coupon_amount,
                    false,
                    orderDetail!!.chargeType,
                    false
                )

                msg = "本次行程已结束"

            }
            // Text and spannable are sent together, and only when a branch set a message.
            statusListener?.apply {
                if (StringUtils.isNotEmpty(msg)) {
                    setStatusText(msg)
                    setStatusSpannable(button)
                }
            }
        }
    }

    /**
     * Exactly one of the evaluated and not-evaluated rows is visible after this call.
     */
    fun setHasAppraise(show: Boolean) {
        ViewUtils.setVisible(findViewById(R.id.ll_evaluated), show)
        ViewUtils.setVisible(findViewById(R.id.ll_no_evaluate), !show)
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. Only its single button, through the
     * neutral listener, closes it.
     */
    fun showOnlinePayUnsupported() {
        SingleButtonMessageDialog.Builder(context)
            .setContent(
                "示例乘客端APP不支持线上支付，请搜索“示例出行”微信小程序完成付款，请保证小程序内登录手机号和APP登录手机号一致。"
            )
            .setConfirmText("确认")
            .setCancelable(false)
            .setNeutralListener(BaseDialog.OnClickListener<View> { dialog, _ -> dialog?.dismiss() })
            .show()
    }

    fun setUnreadCount(unReadCount: Int) {
        // Zero or negative counts hide the badge. Counts from 1 to 99 show as numbers, and
        // anything above shows "99+".
        if (unReadCount > 0) {
            findViewById<TextView>(R.id.tvJmessageUnreadConts).visibility = VISIBLE
            if (unReadCount > 99) {
                findViewById<TextView>(R.id.tvJmessageUnreadConts).text = "99+"
            } else {
                findViewById<TextView>(R.id.tvJmessageUnreadConts).text = unReadCount.toString()
            }
        } else {
            findViewById<TextView>(R.id.tvJmessageUnreadConts).visibility = GONE
        }
    }

    @SuppressLint("SetTextI18n")
    fun setTaxiDriverInfo(data: OrderDetailBean?) {
        // A null argument is ignored and earlier driver data kept. The stored detail feeds the
        // cancel dialog deadline and the complaint screen. A new free-cancel deadline lets the next
        // status update draw the same status again.
        if (data != null) {
            // Example: if the deadline is the same as the stored one, orderStatus is kept and a
            // repeated status is still skipped. If it changed, orderStatus becomes null and the
            // next updateOrderStatus runs even for the same status.
            if (data.decisionTime != orderDetail?.decisionTime) orderStatus = null
            orderDetail = data
            // The converted trip is what openComplaint passes to the complaint screen.
            driverInfo = TripConverter.convertOrderToTrip(data)
            findViewById<TextView>(R.id.tv_plate_number).text = data.carNo
            findViewById<TextView>(R.id.tv_driver_name).text =  data.driverLastName + "师傅"
            /**获取司机极光id**/
            driverImId = data.driverCommunicationId
            /**获取司机极光key**/
            driverImAppKey = data.driverSideAppKey
            driverDisplayName = data.driverLastName
            // updateCustomServiceButton reads this flag immediately afterwards to restyle the
            // service button.
            isSpecialOrder = data.isComplain
            updateCustomServiceButton()
        }

    }

    /**
     * Each fee row is either filled or set to GONE; nothing here sets a row VISIBLE again, so a
     * row hidden by one call stays hidden on later calls that have data for it.
     */
    fun showFreeOrderFees(data: OrderFreeBean, discount: String?) {
        //-------------------------------------------------免费单费用明细------------------------------------------
        if (!TextUtils.isEmpty(data.startPrice)) {
            findViewById<TextView>(R.id.tv_qibujia_price2).text = "${data.startPrice}元"
            findViewById<TextView>(R.id.tv_qibujia_lite2).text = "${data.startPrice}元"

            // The duration texts written here are written again or hidden by the durationPriceConf
            // block below, so that block decides the final duration rows even when startPrice is
            // present.
            findViewById<TextView>(R.id.tv_duration_lite2).text = "${data.durationPrice}元"
            findViewById<TextView>(R.id.tv_duration_price_detail2).text =
                "时长费(${data.durationCount})分钟"
            findViewById<TextView>(R.id.tv_duration_price_detail_detail2).text =
                "时长费(${data.durationCount})分钟"
            findViewById<TextView>(R.id.tv_duration_lite_detail2).text = "${data.durationPrice}元"
        } else {
            findViewById<TextView>(R.id.tv_qibujia_price2).visibility = GONE
            findViewById<TextView>(R.id.tv_qibujia_lite2).visibility = GONE
            findViewById<TextView>(R.id.tv_duration_lite2).visibility = GONE
            findViewById<TextView>(R.id.tv_duration_price_detail2).visibility = GONE
            findViewById<TextView>(R.id.tv_duration_price_detail_detail2).visibility = GONE
            findViewById<TextView>(R.id.tv_duration_lite_detail2).visibility = GONE
        }

        if (!TextUtils.isEmpty(data.durationPriceConf)) {
            findViewById<TextView>(R.id.tv_duration_lite2).text = "${data.durationPrice}元"
            findViewById<TextView>(R.id.tv_duration_price_detail2).text =
                "时长费(${data.durationCount}分钟)"
            findViewById<TextView>(R.id.tv_duration_price_detail_detail2).text =
                "时长费(${data.durationCount}分钟)"
            findViewById<TextView>(R.id.tv_duration_lite_detail2).text = "${data.durationPrice}元"
        } else {
            findViewById<TextView>(R.id.tv_duration_lite2).visibility = GONE
            findViewById<TextView>(R.id.tv_duration_price_detail2).visibility = GONE
            findViewById<TextView>(R.id.tv_duration_price_detail_detail2).visibility = GONE
            findViewById<TextView>(R.id.tv_duration_lite_detail2).visibility = GONE
        }

        // A distance price of "0" counts as absent, just like an empty one.
        if (!TextUtils.isEmpty(data.distancePrice) && "0" != data.distancePrice) {
            findViewById<TextView>(R.id.tv_licheng_price_detail2).text =
                "里程费(${data.distanceCount}公里)"
            findViewById<TextView>(R.id.tv_licheng_lite2).text = "${data.distancePrice}元"
            findViewById<TextView>(R.id.tv_lichcheng_price_detail_detail2).text =
                "里程费(${data.distanceCount}公里)"
            findViewById<TextView>(R.id.tv_licheng_lite_detail2).text = "${data.distancePrice}元"
        } else {
            findViewById<TextView>(R.id.tv_licheng_price_detail2).visibility = GONE
            findViewById<TextView>(R.id.tv_licheng_lite2).visibility = GONE
            findViewById<TextView>(R.id.tv_lichcheng_price_detail_detail2).visibility = GONE
            findViewById<TextView>(R.id.tv_licheng_lite_detail2).visibility = GONE
        }

        // As with distance, "0" or empty hides the long-distance rows.
        if (!TextUtils.isEmpty(data.perhapsPrice) && "0" != data.perhapsPrice) {
            findViewById<TextView>(R.id.tv_yuantu_price_detail2).text =
                "远途费(${data.perhaps}公里)"
            findViewById<TextView>(R.id.tv_yuantu_lite2).text = "${data.perhapsPrice}元"
            findViewById<TextView>(R.id.tv_yuantu_price_detail_detail2).text =
                "远途费(${data.perhaps}公里)"
            findViewById<TextView>(R.id.tv_yuantu_lite_detail2).text = "${data.perhapsPrice}元"
        } else {
            findViewById<TextView>(R.id.tv_yuantu_price_detail2).visibility = GONE
            findViewById<TextView>(R.id.tv_yuantu_lite2).visibility = GONE
            findViewById<TextView>(R.id.tv_yuantu_price_detail_detail2).visibility = GONE
            findViewById<TextView>(R.id.tv_yuantu_lite_detail2).visibility = GONE
        }

        if (!TextUtils.isEmpty(data.waitFee) && "0" != data.waitFee) {
            // The wait fee must be "minutes-amount". For example, "5-3.00" puts 5 into the
            // waiting-minutes text and "3.00元" into both amount labels. A value without "-" makes
            // split[1] throw.
            val split = data.waitFee!!.split("-")
            findViewById<TextView>(R.id.tv_dengdai_price_detail2).text =
                "等待费"
            findViewById<TextView>(R.id.tv_dengdai_xiangqing_price_detail2).text =
                "司机等待${split[0]}分钟"
            findViewById<TextView>(R.id.tv_dengdai_lite2).text = "${split[1]}元"
            findViewById<TextView>(R.id.tv_dengdai_xiangqing_lite2).text = "${split[1]}元"
        } else {
            findViewById<TextView>(R.id.tv_dengdai_price_detail2).visibility = GONE
            findViewById<TextView>(R.id.tv_dengdai_lite2).visibility = GONE
            findViewById<TextView>(R.id.tv_dengdai_xiangqing_price_detail2).visibility = GONE
            findViewById<TextView>(R.id.tv_dengdai_xiangqing_lite2).visibility = GONE
        }
        if (!TextUtils.isEmpty(data.startPriceConf)) {
            findViewById<TextView>(R.id.tv_qibujia_price_detail2).text = "${data.startPriceConf}"
        } else {
            findViewById<TextView>(R.id.tv_qibujia_price_detail2).visibility = GONE
        }
        // When a fee is present, only its amount text is set. When it is empty, both the label and
        // the amount are hidden.
        if (!TextUtils.isEmpty(data.highFee)) {
            findViewById<TextView>(R.id.tv_gaosufei_lite2).text = "${data.highFee}元"
        } else {
            findViewById<TextView>(R.id.tv_gaosufei_lite2).visibility = GONE
            findViewById<TextView>(R.id.tv_gaosufei_price2).visibility = GONE
        }
        if (!TextUtils.isEmpty(data.roadBridgeFee)) {
            findViewById<TextView>(R.id.tv_luqiaofei_lite2).text = "${data.roadBridgeFee}元"
        } else {
            findViewById<TextView>(R.id.tv_luqiaofei_lite2).visibility = GONE
            findViewById<TextView>(R.id.tv_luqiaofei_price2).visibility = GONE
        }
        if (!TextUtils.isEmpty(data.parkFee)) {
            findViewById<TextView>(R.id.tv_tingchefei_lite2).text = "${data.parkFee}元"
        } else {
            findViewById<TextView>(R.id.tv_tingchefei_lite2).visibility = GONE
            findViewById<TextView>(R.id.tv_tingchefei_price2).visibility = GONE
        }
        if (!TextUtils.isEmpty(data.ortherFee)) {
            findViewById<TextView>(R.id.tv_qita_lite2).text = "${data.ortherFee}元"
        } else {
            findViewById<TextView>(R.id.tv_qita_lite2).visibility = GONE
            findViewById<TextView>(R.id.tv_qita_price2).visibility = GONE
        }

        // A discount of "0.00" is treated the same as no discount and hides both discount views.
        if (!TextUtils.isEmpty(discount) && "0.00" != discount) {
            findViewById<TextView>(R.id.tv_youhui_lite2).text = "${discount}元"
        } else {
            findViewById<TextView>(R.id.tv_youhui_price2).visibility = GONE
            findViewById<TextView>(R.id.tv_youhui_lite2).visibility = GONE
        }
    }
}
