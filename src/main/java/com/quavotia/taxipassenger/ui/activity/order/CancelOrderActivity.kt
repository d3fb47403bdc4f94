/*
 * Lets the passenger cancel an order by picking one of three fixed reasons, or leave and rebook
 * the trip. startActivity passes the order id and both points as extras, and initData reads them
 * and wires up the buttons, observers, reason list and RecyclerView. A chosen reason is sent with
 * the order id to orderFormViewModel, and a true checkResult reopens CarryingActivity for that
 * order. Rebooking opens CarryingActivity directly when an end point is known, and otherwise goes
 * through ReverseGeoCodeHandler first.
 */
package com.quavotia.taxipassenger.ui.activity.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ext.createNoToastObserver
import app.ext.createObserver
import app.extensions.dpToPx
import app.ui.setDebouncedClickListener
import app.ui.showToast
import app.ui.showToastRes
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CarryIntentData
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.ui.activity.carrying.CarryingActivity
import com.quavotia.taxipassenger.ui.activity.carrying.CarryingViewModel
import com.quavotia.taxipassenger.ui.activity.trip.MyTripNewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.utils.ReverseGeoCodeHandler
import com.quavotia.taxipassenger.widget.itemdecoration.HorizontalDividerItemDecoration
import com.quadedex.respository.model.ChangeEndPointBody
import com.quadedex.respository.model.ItemCancelOrderBean
import com.quadedex.respository.requestbody.InitiateOrderRequestBody
import util.StringUtils
import kotlinx.android.synthetic.main.activity_pxyq_cancel_order.*
import toast.ToastUtils
import webbridge.OrderCallback

class CancelOrderActivity : BaseActivity(), OrderCallback {
    /**
     * Implements OrderCallback by storing the request on carryingViewModel and asking it to
     * initiate the order. Errors show a toast and clear the loading state, and end-point changes
     * are pushed into changeEndPointTrigger.
     */
    override fun submitOrder(createOrderRequestBody: InitiateOrderRequestBody) {
        carryingViewModel.orderRequest = createOrderRequestBody
        carryingViewModel.requestInitiateOrder()
    }

    override fun onOrderError(errMsg: String) {
        showToast(errMsg)
        hideLoading()
    }

    override fun changeEndPoint(changeEndPointBody: ChangeEndPointBody) {
        carryingViewModel.changeEndPointTrigger.value = changeEndPointBody
    }

    private val carryingViewModel: CarryingViewModel by lazy { ViewModelProvider(this).get(CarryingViewModel::class.java) }
    private val orderFormViewModel: OrderFormViewModel by lazy { ViewModelProvider(this).get(OrderFormViewModel::class.java) }
    private var orderRequester: ReverseGeoCodeHandler? = null

    var startPoint: UseLatLonPoint? = null
    var endPoint: UseLatLonPoint? = null

    lateinit var mCancelOrderAdapter: CancelOrderAdapter
    private val cancelItems = ArrayList<ItemCancelOrderBean>()

    private var orderId: String = ""
    private var pendingText: String = ""

    companion object {
        /**
         * These extra keys must match the ones initData reads. Both points must be present,
         * because initData reads them with non-null assertions.
         */
        fun startActivity(context: Context, orderId: String?, startPoint: UseLatLonPoint, endPoint: UseLatLonPoint) {
            val intent = Intent(context, CancelOrderActivity::class.java)
            intent.putExtra("EXTRA_ORDER_ID", orderId)
            intent.putExtra("EXTRA_START_POINT", startPoint)
            intent.putExtra("EXTRA_END_POINT", endPoint)
            context.startActivity(intent)
        }
    }

    override fun getContentView() = R.layout.activity_pxyq_cancel_order

    /**
     * Shows the loading state and hands the start point to a ReverseGeoCodeHandler that is built
     * once and then reused. Unlike the activity's own callback, this one puts the built request
     * into orderFormViewModel.initiateOrderTrigger and leaves the outcome to the
     * initiateOrderResult observer.
     */
    private fun requestRoute() {
        if (orderRequester == null)
            orderRequester = ReverseGeoCodeHandler(this, object : OrderCallback {
                override fun submitOrder(createOrderRequestBody: InitiateOrderRequestBody) {
                    orderFormViewModel.initiateOrderTrigger.value = createOrderRequestBody
                }

                override fun onOrderError(errMsg: String) {
                    this@CancelOrderActivity.showToast(errMsg)
                    hideLoading()
                }

                override fun changeEndPoint(changeEndPointBody: ChangeEndPointBody) {
                }

            })
        showLoading()
        orderRequester?.submitOrder(startPoint!!, null, startPoint!!, true, true)
    }

    override fun initData(mSavedInstanceState: Bundle?) {
        orderId = intent.getStringExtra("EXTRA_ORDER_ID") ?: ""
        // Both points are required extras, and a missing one throws here before anything is shown.
        startPoint = intent.getParcelableExtra<UseLatLonPoint>("EXTRA_START_POINT")!!
        endPoint = intent.getParcelableExtra<UseLatLonPoint>("EXTRA_END_POINT")!!

        // Bracketed suffixes are cut from both location names before they are displayed or passed
        // on to CarryingActivity.
        startPoint?.run {
            startPoint!!.locationName = startPoint!!.locationName?.let { trimAtBracket(it) }
        }

        endPoint?.locationName = endPoint?.locationName?.let { trimAtBracket(it) }

        // Trimming has already run, but when the order id is empty nothing is shown or wired: the
        // screen shows a toast and closes.
        if (!StringUtils.isNotEmpty(orderId)) {
            showToast(getString(R.string.order_id_error))
            finish()
            return
        }
        cancel_start_point.text = startPoint?.locationName
        cancel_end_point.text = endPoint?.locationName
        if (endPoint!!.isEmpty())
            cancel_end_point.text = "未知"

        // Commit starts activated, and selecting a reason keeps it that way. submitCancel still
        // refuses when no reason has been picked.
        tv_commit.isActivated = true
        tv_commit.setOnClickListener { submitCancel() }
        // The screen finishes before rebooking. With a known end point CarryingActivity opens
        // right away, and otherwise requestRoute asks ReverseGeoCodeHandler first.
        btn_again.setDebouncedClickListener {
            finish()
            if (!endPoint!!.isEmpty())
                passengerInitiateOrder()
            else
                requestRoute()
        }
        initViewModelObserve()
        initCancelReasons()
        initRecyclerView()
    }

    private fun initViewModelObserve() {
        // Failure toasts are suppressed here. Only a true result closes this screen and reopens
        // CarryingActivity for the same order id and points.
        orderFormViewModel.checkResult.observe(this, createObserver(
            onSuccess = {
                if (it.data!!) {
                    finish()
                    CarryingActivity.start(
                        this,
                        CarryIntentData.createWithOrderId(
                            orderId,
                            startPoint!!,
                            endPoint!!,
                            startPoint!!,
                            0
                        )
                    )
                }
            }, showFailedToast = false))
        // On success CarryingActivity opens for the returned order id. On failure, if the request
        // that was sent had re_post_order equal to 1, the trip list opens on its UNPAID view.
        orderFormViewModel.initiateOrderResult.observe(this, createNoToastObserver(
            onSuccess = {

                CarryingActivity.start(
                    this,
                    CarryIntentData.createForOrderId(it.data?.order_id)
                )
            },
            onFailed = {
                if (orderFormViewModel.initiateOrderTrigger.value?.re_post_order == 1) {
                    // 显示未支付
                    MyTripNewActivity.start(this, "UNPAID")
                }
            }))

    }

    /**
     * Rebooks without an order id, and an empty point on either end stops with a toast. The rebook
     * button only calls this when the end point is set.
     */
    private fun passengerInitiateOrder() {
        if (startPoint!!.isEmpty()) {
            showToastRes(R.string.choose_your_start_point)
            return
        }
        if (endPoint!!.isEmpty()) {
            showToastRes(R.string.carrying_input_end_point)
            return
        }
        CarryingActivity.start(
            this,
            CarryIntentData.createWithoutOrderId(
                startPoint!!,
                endPoint!!,
                startPoint!!,
                0
            )
        )

    }

    private fun initRecyclerView() {
        rvCancelOrder.layoutManager = LinearLayoutManager(this)
        mCancelOrderAdapter = CancelOrderAdapter(cancelItems)
        val divider = HorizontalDividerItemDecoration.Builder(this)
            .color(ContextCompat.getColor(this, R.color.gray))
            .margin(dpToPx(15), dpToPx(15))
            .size(dpToPx(1))
            .build()
        rvCancelOrder.addItemDecoration(divider)
        rvCancelOrder.adapter = mCancelOrderAdapter
        // Tapping a row moves the selection, and the adapter's setter redraws both the old and the
        // new row.
        mCancelOrderAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            mCancelOrderAdapter.selectPosition = position
            tv_commit.isActivated = true
        })
    }

    private fun initCancelReasons() {
        cancelItems.add(ItemCancelOrderBean(getString(R.string.xingchengyoubian)))
        cancelItems.add(ItemCancelOrderBean(getString(R.string.qitapingtjiedan)))
        cancelItems.add(ItemCancelOrderBean(getString(R.string.qitayuanyin)))
    }

    /**
     * selectedItem indexes the list with selectPosition, so the initial value of -1 must be ruled
     * out first. The reason's name and the order id go to coordinates as a pair.
     */
    private fun submitCancel() {
        if (mCancelOrderAdapter.selectPosition >= 0) {
            orderFormViewModel.coordinates.value = Pair(mCancelOrderAdapter.selectedItem.name, orderId)
        } else {
            ToastUtils.show("请选择原因")
        }
    }

    // Cuts the text off at the first '['
    fun trimAtBracket(input: String): String {
        // For example, "Airport[T2]" finds '[' at index 7 and returns "Airport". Text without '['
        // is returned unchanged, and a leading '[' gives an empty string.
        val x = input.indexOf('[')
        return when (x) {
            -1 -> input
            else -> input.substring(0, x)
        }
    }

}
