/*
 * A panel shown while a passenger waits for a driver. It plays a looping car GIF, counts the
 * elapsed wait time up once a second on a coroutine, and keeps a coupon row up to date.
 * startWaitReceiverTimer drives the count. When the elapsed seconds equal the configured coupon
 * wait time, showWaitDialog opens with its own RxJava countdown of about ten seconds. The
 * coroutine runs in GlobalScope, so it keeps running until cancelAll, or a new start, cancels it.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.prefs.ConfigPrefs
import app.taxi.ui.BaseLayoutView
import app.ui.IntervalGate
import app.ui.TimeUtils
import util.CollectionUtils
import common.ViewUtils
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.utils.NoOpHelper
import com.quavotia.taxipassenger.utils.SpanUtils
import com.quadedex.base.dialog.NomalDialogBuilder
import com.quadedex.respository.model.CouponItemBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import webbridge.CouponCallback
import java.util.concurrent.TimeUnit
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class WaitReceiveOrderLayout(context: Context, attrs: AttributeSet?) : BaseLayoutView(context, attrs) {

    /**
     * Subscription for the wait dialog's countdown. stopTimer disposes it and sets it to null so a
     * later dispose cannot act on it twice.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Job for the wait-time counter. It is replaced on every start and cancelled by
     * cancelCoroutine.
     */
    private var coroutineJob: Job? = null
    /**
     * Elapsed seconds on display, computed as the start offset passed to startWaitReceiverTimer
     * plus the ticks counted since then.
     */
    private var waitSeconds: Long = 0
    private var eventCallback: CouponCallback? = null
    private var couponList: MutableList<CouponItemBean>? = null
    /**
     * The chosen coupon. While it is non-null, taps on the privilege row are ignored and
     * setCouponList leaves the row as it is.
     */
    private var couponItem: CouponItemBean? = null
    /**
     * Elapsed second at which the wait dialog opens. Any value of zero or below, such as the -1
     * default, turns the dialog off because the check requires a value above zero.
     */
    private var deadline: Long = -1
    override fun layoutId(): Int = R.layout.wait_receive_order_layout

    private fun getTimerCount(): String {
        return TimeUtils.formatDuration(waitSeconds.toInt())
    }

    override fun attrId(): IntArray? = null
    override fun initData(typedArray: TypedArray?) {
        val llCoupon = findViewById<LinearLayout>(R.id.ll_coupon)
        // The coupon row stays hidden until setCouponList or setPrivilegeInfoName decides whether
        // it should show.
        ViewUtils.hide(llCoupon)
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(context)
            .asGif()
            .load(R.drawable.bg_car_loading)
            .apply(options)
            .into(findViewById<ImageView>(R.id.iv_car_loading))
        findViewById<RelativeLayout>(R.id.rl_privilege).setOnClickListener {
            // When a coupon has already been applied, the row no longer opens coupon selection.
            if (couponItem != null) return@setOnClickListener
            eventCallback?.onSelectCoupon(1)
        }
        findViewById<TextView>(R.id.tv_cancel_order).setOnClickListener {
            // Taps are dropped while IntervalGate reports that the interval has not elapsed, so
            // quick repeated taps do not stack cancel dialogs.
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            showCancelDialog()
        }
    }

    fun resetDeadline() {
        // This only lasts until the next startWaitReceiverTimer, which reads the deadline from
        // config again.
        deadline = -1
    }

    fun setCouponList(couponList: MutableList<CouponItemBean>?) {
        this.couponList = couponList
        // A chosen coupon takes priority: the list is still stored for the wait dialog, but the
        // row keeps showing the chosen coupon.
        if (couponItem != null) return
        // A null list is treated the same as an empty one, so the row is hidden.
        val isNotEmpty = couponList?.let { CollectionUtils.isNotEmpty(it) } ?: false
        findViewById<LinearLayout>(R.id.ll_coupon).also {
            ViewUtils.setVisible(it, isNotEmpty)
        }
        if (isNotEmpty) {
            findViewById<TextView>(R.id.tv_privilege_info).setText(R.string.driver_coupon)
            findViewById<TextView>(R.id.tv_privilege_info).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            findViewById<TextView>(R.id.tv_privilege_info).also {
                it.setTextColor(ContextCompat.getColor(context, R.color.color_6C));
            }
            ContextCompat.getDrawable(context, R.drawable.icon_privilege_right)?.apply {
                setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
            }.also { icon ->
                findViewById<TextView>(R.id.tv_privilege_info)?.setCompoundDrawables(
                    null,
                    null,
                    icon,
                    null
                )
            }
        }
    }

    fun cancelAll() {
        cancelCoroutine()
        stopTimer()
    }

    /**
     * The cancel button both dismisses the dialog and asks the callback to cancel the order. The
     * neutral button only dismisses it, so the wait goes on.
     */
    private fun showCancelDialog() {
        MessageDialog.Builder(context).setContent(context.getString(R.string.coupon_cancel))
            .setCancelText(context.getString(R.string.quxiaodengdai))
            .setNeutralText(context.getString(R.string.jixudengdai))
            .setTitle("温馨提示")
            .setDimAmount(0.9f)
            .setCancelListener { dialog, _ ->
                dialog?.dismiss()
                eventCallback?.onCancelOrder()
            }
            .setNeutralListener { dialog, _ ->
                dialog?.dismiss()
            }.show()
    }

    private fun showWaitDialog() {
        val list = couponList
        // Only a non-null empty list skips the dialog. With a null list the dialog still opens,
        // and tv_sure then just dismisses it.
        if (list != null && !CollectionUtils.isNotEmpty(list)) return
        val dialog = NomalDialogBuilder(context)
            .setContentView(R.layout.dialog_wait_receive_order)
            .setCancelable(false)
            .setOnClickListener(R.id.tv_sure) { dialog, _ ->
                val size = couponList?.size ?: 0
                // One coupon is passed on directly and more than one goes through
                // onSelectCoupon. With none, the tap only dismisses.
                when {
                    size == 1 -> eventCallback?.onCouponSelected(couponList?.get(0))
                    size > 1 -> eventCallback?.onSelectCoupon(1)
                }
                dialog?.dismiss()
            }
            .setOnClickListener(R.id.tv_order_recall) { dialog, _ ->
                dialog?.dismiss()
            }
            .create()
        dialog.show()
        val tvWaitContent: TextView = dialog.findViewById(R.id.tv_wait_content)!!
        val tvWaitTimeCount: TextView = dialog.findViewById(R.id.tv_wait_time_count)!!
        tvWaitContent.text = SpanUtils().append(context.getString(R.string.finding_car_1))
            .append(context.getString(R.string.coupon_available))
            .setForegroundColor(ContextCompat.getColor(context, R.color.color_32))
            .append(context.getString(R.string.finding_car_2))
            .create()
        // Any earlier countdown is disposed first, so only one subscription updates a dialog.
        stopTimer()
        timerDisposable =
            Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // interval emits 0, 1, 2 and so on, starting immediately. The label shows 9s
                    // at tick 0 and 0s at tick 9, and tick 10 gives -1, which dismisses the dialog
                    // roughly ten seconds after it opened.
                    val second = 9 - it
                    tvWaitTimeCount.text = "${second}s"
                    if (second < 0) {
                        dialog.dismiss()
                        stopTimer()
                    }
                }, Consumer {
                    // Errors from the countdown are passed to NoOpHelper and no retry happens.
                    NoOpHelper.ignoreError(it)
                })
    }

    /**
     * 开始等待时间
     */
    fun startWaitReceiverTimer(seconds: Long) {
        // count lives outside the loop, so every flow built in the loop continues the sequence.
        // The first emission has no delay and each later one waits a second.
        var count = 0
        val baseConfig = ConfigPrefs.create().getAppBaseConfig()
        // A missing base config gives -1, which turns the wait dialog off.
        deadline = baseConfig?.getCouponWaitTime() ?: -1
        // The earlier job is cancelled so two counters never write to the same label.
        cancelCoroutine()
        coroutineJob = GlobalScope.launch(Dispatchers.Main) {
            while (isActive) {
                // Each pass of the loop builds a one-shot flow that emits a single count. isActive
                // is checked between passes, and cancellation also interrupts the delay.
                flow {
                    if (count > 0) {
                        delay(1000)
                    }
                    emit(count++)
                }.collect {
                    // For example, with seconds = 30 the label shows 30 right away, then 31 one
                    // second later, and so on.
                    waitSeconds = seconds + it
                    findViewById<TextView>(R.id.tv_wait_time).text = getTimerCount()
                    // The test is an exact match, so the dialog fires at most once per start. For
                    // example, with deadline 60 and a start of 30 it fires after 30 ticks. If the
                    // start is already past 60 it never fires.
                    if (deadline > 0 && deadline == waitSeconds) {
                        showWaitDialog()
                    }
                }
            }
        }
    }

    private fun stopTimer() {
        timerDisposable?.dispose()
        timerDisposable = null
    }

    private fun cancelCoroutine() {
        coroutineJob?.cancel()
        coroutineJob = null
    }

    fun setEventCallBack(callBack: CouponCallback) {
        this.eventCallback = callBack
    }

    fun setPrivilegeInfoName(coupon: CouponItemBean?) {
        // The coupon is stored before the views change, which blocks later setCouponList updates
        // and taps on the row.
        this.couponItem = coupon
        findViewById<LinearLayout>(R.id.ll_coupon).also {
            ViewUtils.setVisible(it, coupon != null)
        }
        // A null coupon hides the row even when a coupon list is available, until setCouponList is
        // called again.
        if (coupon == null) return
        findViewById<TextView>(R.id.tv_privilege_info).also {
            it.setTextColor(ContextCompat.getColor(context, R.color.color_32));
        }
        findViewById<TextView>(R.id.tv_privilege_info).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        findViewById<TextView>(R.id.tv_privilege_info).setText(R.string.coupon_available)
        // Bounds must be set for setCompoundDrawables, because that method uses the drawable's own
        // bounds rather than its intrinsic size.
        val leftIcon = ContextCompat.getDrawable(context, R.drawable.default_privilege).also {
            it?.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        }
        val rightIcon = ContextCompat.getDrawable(context, R.drawable.icon_privilege_right).also {
            it?.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        }
        findViewById<TextView>(R.id.tv_privilege_info)?.setCompoundDrawables(
            leftIcon,
            null,
            rightIcon,
            null
        )
    }
}
