/*
 * Follows one taxi order on a single screen, from route planning and calling a car through waiting
 * for a driver, the trip, payment and the passenger's comment. The screen reads the order from its
 * intent only after the map has loaded. A new order plans a route and is submitted through
 * ReverseGeoCodeHandler callbacks; an existing order is loaded by id through CarryingViewModel.
 * LiveData observers pass each status response to handleOrderStatus, which keeps statusKey and
 * statusInfo in the ViewModel and calls updateCallStatusUi to choose one of four bottom panels and
 * to drive the Baidu SynchronizationDisplayManager. Status is polled by posting
 * processStatusTrigger again 2000 ms after each response, and the observers registered on
 * untilDestroyed keep receiving in the background until onDestroy removes them.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.synchronization.CarPoolWayPointDisplayOption
import com.baidu.mapapi.synchronization.DisplayOptions
import com.baidu.mapapi.synchronization.NaviType
import com.baidu.mapapi.synchronization.PassengerPositionInfo
import com.baidu.mapapi.synchronization.PassengerPositionListener
import com.baidu.mapapi.synchronization.RoleOptions
import com.baidu.mapapi.synchronization.SyncCoordinateConverter
import com.baidu.mapapi.synchronization.SynchronizationConstants
import com.baidu.mapapi.synchronization.SynchronizationDisplayListener
import com.baidu.mapapi.synchronization.SynchronizationDisplayManager
import com.baidu.mapapi.synchronization.WayPointDataInfo
import com.baidu.mapapi.synchronization.WayPointPassedDisplayMode
import com.baidu.mapapi.synchronization.WayPointType
import com.baidu.mapapi.synchronization.histroytrace.HistoryTraceData
import com.baidu.mapapi.synchronization.histroytrace.HistoryTraceDisplayOptions
import com.baidu.mapapi.synchronization.histroytrace.HistoryTraceManager
import com.baidu.mapapi.synchronization.histroytrace.HistoryTraceQueryOptions
import com.baidu.mapapi.synchronization.histroytrace.OnHistoryTraceListener
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CarryIntentData
import com.quavotia.taxipassenger.data.CouponIntentData
import com.quavotia.taxipassenger.data.CurrentLocation
import com.quavotia.taxipassenger.data.DriverTrajectory
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.ui.activity.coupon.CouponActivity
import com.quavotia.taxipassenger.ui.activity.coupon.CouponViewModel
import com.quavotia.taxipassenger.ui.activity.donepay.OrderPayDoneActivity
import com.quavotia.taxipassenger.ui.activity.main.MainActivity
import com.quavotia.taxipassenger.ui.activity.order.CancelOrderActivity
import com.quavotia.taxipassenger.ui.activity.trip.MyTripNewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.ui.fragment.mainmap.MainMapViewModel
import com.quavotia.taxipassenger.ui.fragment.mapsearch.MapSearchFragment
import com.quavotia.taxipassenger.utils.BCarryingHelper
import com.quavotia.taxipassenger.utils.DebugLog
import com.quavotia.taxipassenger.utils.FormatUtils
import com.quavotia.taxipassenger.utils.LocationHelper
import com.quavotia.taxipassenger.utils.LocationCache
import com.quavotia.taxipassenger.utils.ReverseGeoCodeHandler
import com.quavotia.taxipassenger.utils.SpanStyleHelper
import com.quavotia.taxipassenger.utils.SpanUtils
import com.quavotia.taxipassenger.widget.CountDownCircleProgressbar
import com.quavotia.taxipassenger.widget.TaxiCarryingStatusLayout
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.base.dialog.BottomDialogBuilder
import com.quadedex.base.dialog.NomalDialogBuilder
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.eventbus.CommentEvent
import com.quadedex.respository.eventbus.PaySuccessEvent
import com.quadedex.respository.eventbus.RefreshMyLocationEvent
import com.quadedex.respository.eventbus.SelectCouponEvent
import com.quadedex.respository.model.ChangeEndPointBody
import com.quadedex.respository.model.CouponItemBean
import com.quadedex.respository.model.OrderDetailBean
import com.quadedex.respository.model.OrderFormStatus
import com.quadedex.respository.model.ProcessOrderStatusInfoBean
import com.quadedex.respository.model.UserOrderFormBean
import com.quadedex.respository.requestbody.InitiateOrderRequestBody
import com.quadedex.respository.requestbody.LocationBody
import kotlinx.android.synthetic.main.activity_carrying.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.PassengerApp
import webbridge.CouponCallback
import webbridge.LocationListener
import webbridge.OrderCallback
import webbridge.RouteCallback
import app.carrying.CommentDialogHelper
import app.carrying.needLocationPermissionWithPermissionCheck
import app.carrying.onRequestPermissionsResult
import app.ui.IntervalGate
import app.ui.PhoneCallHelper
import app.ui.showToast
import events.CancelOrderEvent
import app.ext.initBaiduMap
import app.ext.createObserver
import app.ext.createNoToastObserver
import app.ext.setMapTouchEnabled
import app.ext.setupMapView
import app.ext.toLatLng
import util.CollectionUtils
import util.StringUtils
import common.ViewUtils
import pay.PayDialogHelper
import payinfo.PayInfo
import permission.PermissionRequest
import permission.PermissionResultCallback
import app.prefs.ConfigPrefs
import com.quavotia.taxipassenger.dialog.DialogHelper
import session.UserSession
import tts.TtsManager
import app.util.JsonUtils
import app.util.parseDoubleOrDefault
import app.util.parseFloatOrDefault
import app.ext.maskPhoneNumber

class CarryingActivity : BaseActivity(), CouponCallback, RouteCallback,
    TaxiCarryingStatusLayout.StatusTextListener, OrderCallback,
    SynchronizationDisplayListener {
    companion object {
        /**
         * Packs the order data and flags under the four extra keys that readIntentExtras reads
         * back; type ends up in orderType and from in myTripFlag, which the cancelled panel
         * receives in updateCallStatusUi.
         */
        fun start(
            context: Context,
            carryIntentData: CarryIntentData,
            isProgress: Boolean = true,
            `type`: String = "",
            `from`: String = ""
        ) {
            val intent = Intent(context, CarryingActivity::class.java).apply {
                putExtra("EXTRA_ORDER_INFO", carryIntentData)
                putExtra("EXTRA_IS_PROGRESS", isProgress)
                putExtra("EXTRA_ORDER_TYPE", type)
                putExtra("EXTRA_ORDER_MYTRIP", from)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Read from the intent in readIntentExtras and handed straight to carryStatusLayout; nothing
     * else in this class reads it.
     */
    private var isProgress: Boolean = true
    private var mPayHelper: PayDialogHelper? = null
    private var carryIntentData: CarryIntentData? = null
    /**
     * Last value sent to displayManager.updateOrderState by updateCallStatusUi, or -1 before any
     * has been sent. The arrived, on-board, arrived-at-end and cancelled branches compare against
     * it so that a repeated poll with the same status does not send the same state again.
     */
    private var lastOrderState: Int = -1

    /**
     * Details of the current order
     */
    private var orderDetail: OrderDetailBean? = null
    private var bottomDialog: BaseDialog? = null
    /**
     * Copied into every order detail's localPayType in handleOrderDetail and used as the pay type
     * shown for a paid order.
     */
    private var orderType: String? = null
    private var myTripFlag: String? = null
    private var selectedCoupon: CouponItemBean? = null
    /**
     * Latest passenger fix from the LocationHelper started in initMap. The passenger position
     * listener returns null until the first fix has arrived.
     */
    private var mPassengerPosition: LatLng? = null
    private var audioHelper: TtsManager? = null

    /**
     * Order status received last time
     */
    private var orderStatus: String? = null
    /**
     * Assigned in handleOrderDetail, with an empty string when the detail has no serviceNo. The
     * comment dialog path in commentLive reads it, so an order detail must have been handled
     * before that path runs, because a lateinit read before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentServiceCardNo: String
    private var countdownDialog: BaseDialog? = null
    private var countdownProgressbar: CountDownCircleProgressbar? = null
    private var routeInfoView: View? = null
    private var routeInfoText: TextView? = null
    private var onlinePayCheckBox: CheckBox? = null
    private var cashCheckBox: CheckBox? = null
    private var onlinePayText: TextView? = null
    private var cashText: TextView? = null
    private var chatConversation: Conversation? = null
    /**
     * Replaced by a new ReverseGeoCodeHandler on each route submission, end-point change or retry;
     * only the most recent one is kept.
     */
    private var routePlanner: ReverseGeoCodeHandler? = null
    /**
     * Created by drawOrderOnMap and replaced on every redraw; released and set to null in
     * onDestroy. While it is null, updateCallStatusUi tries to draw again.
     */
    private var displayManager: SynchronizationDisplayManager? = null
    /**
     * A single instance that every drawOrderOnMap call mutates. Its end position is set only when
     * endPoint has a name, so a redraw without a named end keeps whatever end an earlier redraw
     * set.
     */
    private val roleOptions = RoleOptions()
    /**
     * Created during construction on the main thread, so the delayed polling runnables run on the
     * main looper; onDestroy clears all of them at once.
     */
    private val handler = Handler()

    /**
     * Every assignment after construction also pushes the point into carryHelper, so later route
     * searches and markers use it. The initial UseLatLonPoint() does not go through the setter.
     * The first assignment creates carryHelper lazily from mapView.map, so the layout must already
     * be set at that point.
     */
    private var startPoint = UseLatLonPoint()
        set(value) {
            field = value
            carryHelper.setPoints(startPoint = value)
        }
    /**
     * Same as startPoint: each assignment also updates carryHelper, which drawOrderOnMap, the
     * route searches and the end-point change rely on.
     */
    private var endPoint = UseLatLonPoint()
        set(value) {
            field = value
            carryHelper.setPoints(endPoint = value)
        }
    /**
     * Set only for a new order, from en_startPointInfo; used as the origin of the walking route to
     * startPoint and as the origin when the no-supply dialog resubmits an address-only order.
     */
    private var originPoint = UseLatLonPoint()
    /**
     * Never reassigned in this class, so showStartPointInfo always receives 0.
     */
    private var travelMode = 0

    /**
     * Active from the start until removeBackgroundObservers at destroy, so that what observes through it
     * also runs while this screen is in the background, and is removed with the screen.
     */
    private val untilDestroyed = object : LifecycleOwner {
        // LiveData delivers only to owners that are at least STARTED. Setting RESUMED once and
        // never lowering it keeps these observers active regardless of this screen's own state.
        private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    /**
     * Scoped to this activity through ViewModelProvider, so it keeps orderId, statusKey,
     * statusInfo, trajectories and the request triggers across configuration changes.
     */
    private val carryingViewModel by lazy {
        ViewModelProvider(this).get(CarryingViewModel::class.java)
    }
    /**
     * Holds payType for the pay-type dialog and selectedPoint, which the map search fragment fills
     * with the address the user picks.
     */
    private val mainMapViewModel by lazy {
        ViewModelProvider(this).get(MainMapViewModel::class.java)
    }
    private val couponViewModel by lazy {
        ViewModelProvider(this).get(CouponViewModel::class.java)
    }
    /**
     * Created on first use, when commentLive asks for the dialog; the same helper later dismisses
     * that dialog once submitCommentLive succeeds.
     */
    private val commentDialogHelper by lazy { CommentDialogHelper(this) }
    private val historyTraceManager by lazy { HistoryTraceManager() }
    private val mapSearchFragment: MapSearchFragment by lazy { MapSearchFragment() }
    private var isChangeEndPoint = false
    /**
     * Bound to mapView.map when first touched, so it must not be used before the content view
     * exists; the startPoint and endPoint setters are enough to create it.
     */
    private val carryHelper by lazy {
        BCarryingHelper(this, mapView.map)
    }

    /**
     * Callback from ReverseGeoCodeHandler once a route has been confirmed. The map is cleared down
     * to the start marker, the body is kept in the ViewModel for later retries, and the result
     * arrives through initiateOrderResultLive, which stores the new order_id and turns on
     * autoRefresh.
     */
    override fun submitOrder(createOrderRequestBody: InitiateOrderRequestBody) {
        mapView?.map?.clear()
        carryHelper.showStartPoint()
        carryingViewModel.orderRequest = createOrderRequestBody
        carryingViewModel.requestInitiateOrder()
    }

    /**
     * Runs once the map has loaded and again from onNewIntent. It closes the screen with a toast
     * when the intent has no order data. Otherwise it either plans a route for an order that has
     * not been created yet or hands the existing order id to the ViewModel to be loaded.
     */
    private fun readIntentExtras() {
        orderType = intent.getStringExtra("EXTRA_ORDER_TYPE")
        carryIntentData = intent.getParcelableExtra("EXTRA_ORDER_INFO")
        myTripFlag = intent.getStringExtra("EXTRA_ORDER_MYTRIP")
        // If the extra is absent this defaults to false, while start defaults to true.
        isProgress = intent.getBooleanExtra("EXTRA_IS_PROGRESS", false)
        carryStatusLayout.setIsProgress(isProgress)
        val data = carryIntentData
        if (data == null) {
            showToast(this, getString(R.string.tip_order_load_error))
            finish()
            return
        }
        // A null or empty orderId takes the route-planning branch; all three points are then
        // required, and a missing one throws at the !! and never reaches planRoute.
        if (!StringUtils.isNotEmpty(data.orderId)) {
            startPoint = data.startPointInfo!!
            endPoint = data.endPointInfo!!
            originPoint = data.en_startPointInfo!!
            planRoute()
        } else {
            // With an id present nothing is drawn here; drawing starts when the order detail and
            // status responses arrive through the observers set up in initViewModelObserve.
            carryingViewModel.orderId = data.orderId
            carryingViewModel.autoRefresh = true
        }
    }

    /**
     * The savedInstanceState passed in is not read. Map setup happens first, and reading the
     * intent is deferred to the map-loaded callback so that carryHelper and the synchronized
     * display always get a ready map.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        mapView?.apply {
            initBaiduMap(map, this@CarryingActivity)
            setupMapView(this, this@CarryingActivity)
            map?.setOnMapLoadedCallback {
                readIntentExtras()
            }
            // Returning true consumes every marker tap, so the map does not react to marker
            // clicks.
            map.setOnMarkerClickListener {
                true
            }
            // Current position of the passenger
            LocationHelper(0, true, object : LocationListener {
                override fun handleLocation(currentLocation: CurrentLocation) {
                    mPassengerPosition = LatLng(currentLocation.latitude, currentLocation.longitude)
                    uploadLocation(mPassengerPosition!!)
                }

                override fun handleErr(msg: String?) {
                    Log.d("tag1", msg.toString())
                }

            }).startLocating()
        }
    }

    /**
     * Draws the order with the synchronized driver position
     */
    private fun drawOrderOnMap(status: String?) {
        // Without a driver service number there is nothing to synchronize, so the map is left as
        // it is and displayManager stays null; updateCallStatusUi calls this again on its next run
        // because the manager is still missing.
        if (!StringUtils.isNotEmpty(orderDetail?.serviceNo)) return
        mapView?.map?.clear()
        val displayOption = DisplayOptions()
        // Once the passenger is on board the start marker and its info window are hidden and the
        // destination is shown with grayed passed way points; before that the start is shown and
        // the destination is hidden.
        if (OrderFormStatus.isPassengerOnBoard(status)) {
            displayOption.showStartPositionIcon(false)
            displayOption.showStartPositionIconInSpan(false)
            displayOption.setStartPositionInfoWindowYOffset(-80)
            displayOption.showStartPositionInfoWindow(false)
            displayOption.showStartPositionInfoWindowInSpan(false)
            displayOption.showEndPositionIcon(true)
            displayOption.showEndPositionIconInSpan(true)
            displayOption.showEndPositionInfoWindow(true)
            displayOption.showEndPositionInfoWindowInSpan(true)
            displayOption.showRoutePlanInSpan(true)
            displayOption.setWayPointPassedDisplayMode(WayPointPassedDisplayMode.WAY_POINT_GRAYED)
        } else {
            displayOption.showStartPositionIcon(true)
            displayOption.showStartPositionIconInSpan(true)
            displayOption.showEndPositionIcon(false)
            displayOption.showEndPositionIconInSpan(false)
            displayOption.showEndPositionInfoWindow(false)
            displayOption.showEndPositionInfoWindowInSpan(false)
        }
        if (!OrderFormStatus.isDriverConfirmedOrSetOut(status) && !OrderFormStatus.isDriverArrivedStartPoint(status)) {
            displayOption.showCarInfoWindow(true)
        } else displayOption.showCarInfoWindow(true)
        displayOption.showCarIcon(true)
        displayOption.setCarInfoWindowYOffset(-70)
        displayOption.showPassengereIcon(false)

        displayOption.showRoutePlan(true)
        displayOption.showRoutePlanInSpan(true)

        // Insets in pixels that keep the car, the route and the markers clear of the bottom panels
        // and the top bar when the manager fits the view.
        displayOption.setMapViewPadding(220, 200, 220, 100)
        displayOption.setCarPoolDefaultWayPointOption(WayPointType.END_TYPE,
            CarPoolWayPointDisplayOption()
                .setWayPointIcon(BitmapDescriptorFactory.fromAssetWithDpi("SDK_SYNC_Default_Way_Point_End.png")))
        displayOption.setCarIcon(BitmapDescriptorFactory.fromResource(R.drawable.png_current_car))
        displayOption.setStartPositionIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_start))
        displayOption.setEndPositionIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_end))

        // The start always comes from startPoint, but the end is overwritten only when endPoint
        // has a name, because roleOptions is shared across redraws.
        roleOptions.setStartPositionName(this.startPoint.locationName)
        roleOptions.setStartPosition(this.startPoint.toLatLng())
        if (StringUtils.isNotEmpty(endPoint.locationName)) {
            roleOptions.setEndPosition(this.endPoint.toLatLng())
            roleOptions.setEndPositionName(this.endPoint.locationName)
        }
        roleOptions.setDriverId(this.orderDetail?.serviceNo)
        roleOptions.setOrderType(SynchronizationConstants.OrderType.NORMAL_ORDER)
        roleOptions.setUserId("YOUR_SYNC_USER_ID")
        roleOptions.setRoleType(0)
        roleOptions.setCoordType(SyncCoordinateConverter.CoordType.BD09LL)
        roleOptions.setOrderId(this.orderDetail?.orderId)

        // A redraw replaces the manager: the one before it is let go first.
        displayManager?.unRegisterSynchronizationDisplayListener(this)
        displayManager?.release()
        displayManager = SynchronizationDisplayManager(this, mapView.map, roleOptions, displayOption)
        displayManager?.registerSynchronizationDisplayListener(this)
        // The passenger agrees to share their position, and the manager asks for it at the set
        // interval of 5 through the listener below.
        displayManager?.setPassengerPositionShareType(SynchronizationConstants.ShareLocationType.AGREE_SHARE)
        displayManager?.setPassengerPositionShareInterval(5)
        displayManager?.setSharePassengerPositionListener(object : PassengerPositionListener {
            // Wraps the latest fix from initMap; returns null before the first fix so that no
            // position is shared yet.
            override fun getPassengerPositionInfo(): PassengerPositionInfo? {
                if (mPassengerPosition != null) {
                    val passengerPositionInfo = PassengerPositionInfo()
                    passengerPositionInfo.setPassengerPoint(mPassengerPosition)
                    return passengerPositionInfo
                }
                return null
            }
        })

    }

    /**
     * The waiting, carrying and cancelled panels all report back to this screen through their
     * event callbacks. The pay-type, call, locate and change-destination views get direct click
     * handlers.
     */
    private fun bindClickListeners() {
        waitReceiveOrderLayout.setEventCallBack(this)
        carryStatusLayout.setEventCallBack(this)
        orderCancelledLayout.setEventCallBack(this)

        iv_back.setOnClickListener {
            finish()
        }
        // Opens the pay-type sheet; the choice is written to mainMapViewModel.payType, which
        // callTaxi sends as chargeType.
        callTaxiLayout.findViewById<TextView>(R.id.tv_online_payment).setOnClickListener {
            showPayTypeDialog()
        }
        callTaxiLayout.findViewById<TextView>(R.id.tv_call_taxi).setOnClickListener {
            callTaxi()
        }
        safeCenterLayout.findViewById<ImageView>(R.id.iv_position).setOnClickListener {
            mapCurrentPositionPermission()
        }
        carryStatusLayout.setStatusTextChangeListener(this)
        // Opens the map search in destination-change mode; the chosen point comes back through
        // selectedPoint and selectPoint.
        carryStatusLayout.findViewById<TextView>(R.id.tv_change_end_point).setOnClickListener {
            showMapSearch(false, true)
        }
    }

    /**
     * Shows the location explanation first and starts the permission-checked location request only
     * after the user confirms and the dialog is dismissed.
     */
    private fun requestLocationPermission() {
        DialogHelper.showConfirm(this, getString(R.string.dingwei)) { dialogInterface ->
            dialogInterface.dismiss()
            needLocationPermissionWithPermissionCheck()
        }
    }

    fun showLocationDeniedTip() {
        DialogHelper.showMessage(this, getString(R.string.dingwei))
    }

    /**
     * Moves the camera depending on the current order status
     */
    fun updateDriverRoute() {
        // The three statuses up to the driver's arrival centre the camera on the last known
        // location; every other status lets carryHelper fit the camera itself.
        if (OrderFormStatus.isFindingDriver(carryingViewModel.statusInfo?.status?.key)
            || OrderFormStatus.isDriverConfirmedOrSetOut(carryingViewModel.statusInfo?.status?.key)
            || OrderFormStatus.isDriverArrivedStartPoint(carryingViewModel.statusInfo?.status?.key)) {
            carryHelper.moveToLastLocation()
        } else {
            carryHelper.adjustCamera()
        }
    }

    /**
     * Plays the success sound at most once per active order: the stored flag is cleared right
     * after playing, and any status other than confirmed or set out removes the order's key. For
     * example, with the flag set, the first confirmed poll plays the sound and the next confirmed
     * poll stays silent. Nothing happens while activeOrderNo is null.
     */
    private fun updatePlayOrderSound(status: String?) {
        val notice = PassengerApp.activeOrderNo
        notice?.let {
            if (OrderFormStatus.isDriverConfirmedOrSetOut(status)) {
                if (ConfigPrefs.create().isOrderFlagSet(notice)) {
                    audioHelper?.play("audio_order_success.m4a", true)
                    ConfigPrefs.create().setOrderFlag(notice, false)
                }
            } else {
                ConfigPrefs.create().removeOrderKey(notice)
            }
        }
    }

    /**
     * Observers registered with this screen pause when it stops, while those registered with
     * untilDestroyed keep running in the background until removeBackgroundObservers. Which stream
     * uses which owner decides what still updates while another screen is on top.
     */
    private fun initViewModelObserve() {
        carryingViewModel.locationLive.observe(this, createObserver({ }, { }))
        // A detail without data makes the ViewModel initiate the order from its stored request. A
        // detail with data starts the fee request for the current order id and fills the screen.
        // The loading indicator is shown only once the order has started.
        carryingViewModel.orderDetailByIdLive.observe(this, createObserver(onSuccess = {
            carryingViewModel.orderDetail = it.data
            if (it.data == null) {
                carryingViewModel.requestInitiateOrder()
            } else {
                carryingViewModel.orderFeeTrigger.value = carryingViewModel.orderId
                handleOrderDetail(it.data)
            }
        }, showLoading = { carryingViewModel.orderStarted }))
        // Success stores the order id and turns on autoRefresh. On failure, the code "41111" gets
        // a two-button dialog whose neutral button opens the trip list with "UNPAID", and every
        // other code gets a single confirm button. Both dialogs turn the literal backslash-n
        // sequences in the server message into real line breaks.
        carryingViewModel.initiateOrderResultLive.observe(untilDestroyed,
            createNoToastObserver(onSuccess = {
                carryingViewModel.orderId = it.data?.order_id
                carryingViewModel.autoRefresh = true
            }, onFailed = {
                if (it.code == "41111") {
                    MessageDialog.Builder(this@CarryingActivity)
                        .setContent(it.message?.replace("\\n", "\n"))
                        .setTitle("温馨提示")
                        .setDimAmount(0.9f)
                        .setGravity(Gravity.START)
                        .setCancelText("稍后支付")
                        .setNeutralText("去支付")
                        .setCancelListener(BaseDialog.OnClickListener<View> { dialog, _ ->
                            dialog?.dismiss()
                        })
                        .setNeutralListener(BaseDialog.OnClickListener<View> { dialog, _ ->
                            MyTripNewActivity.start(this@CarryingActivity, "UNPAID")
                            dialog?.dismiss()
                        })
                        .show()
                } else {
                    MessageDialog.Builder(this@CarryingActivity)
                        .setContent(it.message?.replace("\\n", "\n"))
                        .setTitle("温馨提示")
                        .setDimAmount(0.9f)
                        .setSingleButton(true)
                        .setConfirmText("确认")
                        .setConfirmListener(BaseDialog.OnClickListener<View> { dialog, _ ->
                            dialog?.dismiss()
                        })
                        .show()
                }
            })
        )
        // A null or completed order form is ignored. Otherwise the displayed start and end replace
        // the current points and status polling is requested again.
        carryingViewModel.userOrderFormLive.observe(this, createObserver(onSuccess = {
            val bean = it.data
            if (bean != null && !bean.isCompleted) {
                handleUserOrderForm(it.data)
                onOrderCancelObserved()
            }
        }))
        // Part of a chain: this detail is stored, the user order form is requested, and its result
        // in userOrderFormLive updates the points and restarts status polling.
        carryingViewModel.orderDetailLive.observe(untilDestroyed, createObserver(onSuccess = {
            carryingViewModel.orderDetail = it.data
            carryingViewModel.requestUserOrderForm()
        }))

        // Each response is kept as previousStatusInfo so that routeInfoLive can replay it once the
        // trajectories exist; then it is applied and the next poll is scheduled. Failures are
        // neither toasted nor shown as loading.
        carryingViewModel.processStatusLive.observe(untilDestroyed, createObserver(onSuccess = {
            carryingViewModel.previousStatusInfo = it.data
            handleOrderStatus(it.data)
            handleOrderStatusDelayed(it.data)
        }, showLoading = { false }, showFailedToast = false))
        // Stores the route id and the parsed driver trajectories. It then replays the last status
        // so that end-of-trip redraws can use the trajectories, and clears the replayed status so
        // it is applied only once.
        carryingViewModel.routeInfoLive.observe(untilDestroyed, createObserver(onSuccess = {
            val bean = it.data
            if (bean != null) {
                carryingViewModel.routeId = bean.routeId
                carryingViewModel.trajectories = JsonUtils.parseList(bean.tripData, DriverTrajectory::class.java)
                if (carryingViewModel.previousStatusInfo != null) {
                    handleOrderStatus(carryingViewModel.previousStatusInfo)
                    carryingViewModel.previousStatusInfo = null
                }
                DebugLog.debug("道路信息获取成功${it.data?.routeId} -道路数量：${carryingViewModel.trajectories?.size}")
            }
        }, showLoading = { false }, showFailedToast = false))
        // Cancelling before a driver accepts posts CancelOrderEvent for other screens and closes
        // this one.
        carryingViewModel.unacceptedLive.observe(untilDestroyed, createObserver(onSuccess = {
            EventBus.getDefault().post(CancelOrderEvent())
            finish()
        }))
        // Cancelling after acceptance closes this screen and continues on CancelOrderActivity with
        // the order id and both points.
        carryingViewModel.acceptedLive.observe(this, createObserver(onSuccess = {
            finish()
            CancelOrderActivity.startActivity(
                this@CarryingActivity,
                carryingViewModel.orderId,
                startPoint,
                endPoint
            )
        }))

        // Fee data is shown together with the coupon amount of the detail held by this screen,
        // which may be null before a detail arrives.
        carryingViewModel.orderFeeLive.observe(this, Observer { m ->
            m.data?.let {
                carryStatusLayout.showFreeOrderFees(it, orderDetail?.couponAmount)
            }
        })
        mainMapViewModel.selectedPoint.observe(this, Observer {
            selectPoint(it)
        })
        carryingViewModel.estimatedPriceLive.observe(this, createObserver(onSuccess = {
            callTaxiLayout.setEstimatedPrice(it.data ?: "")
        }))
        // While no comment has been shown, an evaluated order shows its comment and an unevaluated
        // one opens the comment dialog, whose body goes to saveCommentTrigger. Once a comment has
        // been shown, later responses only refresh an evaluated comment and never reopen the
        // dialog.
        carryingViewModel.commentLive.observe(this, createObserver(onSuccess = {
            if (!carryingViewModel.commentShown) {
                if (it.data?.isEvaluated() == true) {
                    it.data?.let { comment ->
                        carryingViewModel.commentShown = true
                        carryStatusLayout.showComment(comment)
                    }
                } else {
                    carryingViewModel.commentShown = false
                    commentDialogHelper.showCommentDialog(carryingViewModel.orderId, currentServiceCardNo) { body ->
                        carryingViewModel.saveCommentTrigger.value = body
                    }
                }
            } else if (it.data?.isEvaluated() == true) {
                it.data?.let { comment ->
                    carryingViewModel.commentShown = true
                    carryStatusLayout.showComment(comment)
                }
            }
        }))
        // After a comment is saved the dialog closes, commentTrigger fires again and the panel is
        // marked as appraised.
        carryingViewModel.submitCommentLive.observe(this, createObserver(onSuccess = {
            commentDialogHelper.dismissDialog()
            carryingViewModel.commentTrigger.value = true
            carryStatusLayout.setHasAppraise(true)
        }))
        // The new destination is rebuilt from the same ChangeEndPointBody that started the
        // request, because the response itself is not read. Assigning endPoint also updates
        // carryHelper, the synchronized end marker is moved, and the location prompt appears in
        // the arrived or on-board statuses.
        carryingViewModel.changeEndPointLive.observe(untilDestroyed, createObserver(onSuccess = {
            val changeEndPointBody = carryingViewModel.changeEndPointTrigger.value
            val point = UseLatLonPoint(
                changeEndPointBody?.getEndPointLat().parseDoubleOrDefault(),
                changeEndPointBody?.getEndPointLng().parseDoubleOrDefault(),
                changeEndPointBody?.getEndPointName(),
                uId = changeEndPointBody?.getUid()
            )
            endPoint = point
            displayManager?.updateOrderEndPositionInfo(endPoint.toLatLng(), endPoint.locationName, "", SyncCoordinateConverter.CoordType.BD09LL)
            checkLocationPermission()
        }))
    }

    /**
     * Called back once the new destination has been resolved; setting the trigger starts the
     * change request, whose result arrives in changeEndPointLive.
     */
    override fun changeEndPoint(changeEndPointBody: ChangeEndPointBody) {
        carryingViewModel.changeEndPointTrigger.value = changeEndPointBody
    }

    override fun onNaviTypeChange(naviType: NaviType, oldType: NaviType) {

    }

    /**
     * The carrying panel pushes its formatted time or status text here, since those views sit
     * outside the panel.
     */
    override fun setStatusSpannable(spannableString: SpannableString?) {
        tv_order_time.text = spannableString
    }

    override fun setStatusText(text: String) {
        tv_carrying_status.text = text
    }

    /**
     * Used by the route and order helpers to report a failure; the loading shown by planRoute or a
     * submission is hidden here.
     */
    override fun onOrderError(errMsg: String) {
        showToast(this@CarryingActivity, errMsg)
        hideLoading()
    }

    /**
     * The coupon is remembered for the waiting panel, and a non-null one is paired with the order,
     * using empty strings for a missing id or code. pairResult then shows the remembered coupon. A
     * null item clears the selection without any request.
     */
    override fun onCouponSelected(item: CouponItemBean?) {
        selectedCoupon = item
        item?.let {
            couponViewModel.dualCodeTrigger.value = Pair(carryingViewModel.orderId ?: "", it.getCouponCode() ?: "")
        }
    }

    /**
     * The pay helper is created once and reused. The payment subject and body are set only when
     * the order has a car number; otherwise PayInfo keeps whatever it held before. The coupon code
     * comes from the carrying panel's current coupon.
     */
    fun showPayDialog(amount: String) {
        if (mPayHelper == null) {
            mPayHelper = PayDialogHelper(this)
        }
        carryingViewModel.orderDetail?.carNo?.let {
            PayInfo.setSubject("武汉出租车-$it")
            PayInfo.setBody("武汉出租车-$it")
        }
        mPayHelper?.showPayDialog(amount, carryingViewModel.orderId, carryStatusLayout.getCouponData()?.getCouponCode())
    }

    override fun onSynchronizationProcessResult(status: Int, message: String?) {
        Log.d("tag1", message.toString())
    }

    /**
     * Restarts the app at MainActivity in a new, cleared task, so this order screen and everything
     * under it are dropped.
     */
    override fun onRouteReset() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Coupon picked on CouponActivity. While a driver is being found it is bound to the order
     * through onCouponSelected; while payment is pending it is shown in the pay panel; in other
     * statuses the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doneCouponSelect(couponEvent: SelectCouponEvent) {
        if (OrderFormStatus.isFindingDriver(carryingViewModel.statusKey)) {
            onCouponSelected(couponEvent.item)
        } else if (OrderFormStatus.isWaitingPay(carryingViewModel.statusKey)) {
            carryStatusLayout.setPayCouponInfo(couponEvent.item)
        }
    }

    override fun onNormalWayPointInfoResult(wayPoints: MutableList<WayPointDataInfo>?) {
    }

    override fun onDriverPositionUpdated(position: LatLng?, time: Long) {
    }

    /**
     * The carrying panel's pay action; the value goes to payPriceTrigger and the answer comes back
     * in payPriceLive.
     */
    override fun onPay(payPrice: String?) {
        carryingViewModel.payPriceTrigger.value = payPrice
    }

    override fun onPayWithCoupon(couponCode: String) {
        // "Go pay" with a coupon selected hands over its code: the amount is computed with it.
        carryingViewModel.payPriceTrigger.value = couponCode
    }

    /**
     * A new ReverseGeoCodeHandler is created for each change. Without a destination the start is
     * resolved as an address only; with one the start also serves as origin. Both requests ask for
     * confirmation again.
     */
    override fun onRoutePointsChanged(startPoint: UseLatLonPoint, endPoint: UseLatLonPoint) {
        if (endPoint.isEmpty()) {
            routePlanner = ReverseGeoCodeHandler(this, this)
            routePlanner?.submitOrder(startPoint, null, null, addressFlag = true, reConfirmFlag = true)
        } else {
            routePlanner = ReverseGeoCodeHandler(this, this)
            routePlanner?.submitOrder(startPoint, endPoint, startPoint, reConfirmFlag = true)
        }
    }

    /**
     * Restarts the order status polling
     */
    private fun onOrderCancelObserved() {
        // Does nothing until the order has started; afterwards it requests a fresh status, and
        // that response schedules further polls through handleOrderStatusDelayed.
        if (!carryingViewModel.orderStarted) return
        carryingViewModel.processStatusLive.removeObservers(this)
        carryingViewModel.processStatusTrigger.value = true
    }

    override fun onSelectCoupon(entry: Int) {
        // Throttles repeated taps. Only entries 1 and 2 open the coupon screen: 1 opens it with
        // default data, 2 with this order and the current code.
        if (!IntervalGate.isIntervalElapsed()) return
        if (entry == 1) {
            waitReceiveOrderLayout.resetDeadline()
            CouponActivity.startCouponWithData(this@CarryingActivity, CouponIntentData.createDefault())
        } else if (entry == 2) {
            val data = carryStatusLayout.getCouponData()
            val couponIntentData = CouponIntentData.createWithCode(carryingViewModel.orderId, data?.getCouponCode())
            CouponActivity.startCouponWithData(this@CarryingActivity, couponIntentData)
        }
    }

    override fun onCancelOrder() {
        // Without any status yet there is nothing to cancel, so the screen closes with a timeout
        // toast. Finding-driver and no-supply statuses cancel as unaccepted, driver-confirmed or
        // arrived statuses as accepted, and any other status does nothing.
        val statusInfo = carryingViewModel.statusInfo
        if (statusInfo == null) {
            finish()
            showToast(this, getString(R.string.tip_time_out))
            return
        }
        val orderStatus = carryingViewModel.statusInfo?.status?.key
        if (OrderFormStatus.isFindingDriver(orderStatus) || OrderFormStatus.isNoSupply(orderStatus)) {
            carryingViewModel.unacceptedTrigger.value = true
        } else if (OrderFormStatus.isDriverConfirmedOrSetOut(orderStatus) || OrderFormStatus.isDriverArrivedStartPoint(orderStatus)) {
            carryingViewModel.acceptedTrigger.value = true
        }
    }

    /**
     * Looks the checkboxes and labels up in the sheet that was just shown; the references point to
     * the newest sheet and are replaced each time it opens.
     */
    private fun bindPayTypeViews() {
        onlinePayCheckBox = bottomDialog?.findViewById<AppCompatCheckBox>(R.id.cb_online_pay)
        cashCheckBox = bottomDialog?.findViewById<AppCompatCheckBox>(R.id.cb_cash)
        onlinePayText = bottomDialog?.findViewById<TextView>(R.id.tv_online_pay)
        cashText = bottomDialog?.findViewById<TextView>(R.id.tv_cash)
        updatePayTypeUi()
    }

    /**
     * Registers the coupon observers with this screen's own lifecycle, so coupon results received
     * while it is stopped are delivered on return.
     */
    private fun observeCoupons() {
        couponViewModel.newestCoupons.observe(this, createObserver(onSuccess = {
            if (OrderFormStatus.isFindingDriver(carryingViewModel.statusKey)) {
                waitReceiveOrderLayout.setCouponList(it.data?.toMutableList())
            }
        }, showLoading = { false }, showFailedToast = false))

        // The first available coupon is selected by default, and an empty or null list clears the
        // selection while showing the list as it is.
        couponViewModel.searchResults.observe(this, createObserver(onSuccess = {
            val hasCoupons: Boolean = CollectionUtils.isNotEmpty(it.data)
            val selectedCoupon: CouponItemBean? = if (hasCoupons) it.data?.get(0) else null
            carryStatusLayout.setPayCouponList(it.data)
            carryStatusLayout.setPayCouponInfo(selectedCoupon)
        }, loadingText = "加载可用优惠券..."))

        couponViewModel.pairResult.observe(this, createObserver(onSuccess = {
            waitReceiveOrderLayout.setPrivilegeInfoName(selectedCoupon)
        }))

        // An empty amount only shows a toast. An amount that parses to zero or less skips the pay
        // dialog and opens the payment-done screen, while a positive one opens the dialog. For
        // example "0" goes to OrderPayDoneActivity and "12.5" to showPayDialog.
        carryingViewModel.payPriceLive.observe(this, createObserver(onSuccess = {
            val price = it.data?.amount ?: ""
            if (!StringUtils.isNotEmpty(price)) {
                showToast(this@CarryingActivity, "amount为空")
            } else if (price.parseDoubleOrDefault() <= 0.0) {
                OrderPayDoneActivity.start(this@CarryingActivity, price)
            } else {
                showPayDialog(price)
            }
        }))
    }

    /**
     * Marks the order as no longer started and asks for the comment only when autoRefresh is off;
     * with autoRefresh on, nothing is requested here.
     */
    override fun onEvaluateDriver() {
        carryingViewModel.orderStarted = false
        if (!carryingViewModel.autoRefresh) carryingViewModel.commentTrigger.value = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onComment(event: CommentEvent?) {
        onEvaluateDriver()
    }

    override fun onRoutePlanInfoFreshFinished(
        remainingDistance: Float,
        duration: Long,
    ) {
        // The info-window view and its text are inflated once and reused, so each refresh only
        // changes the text and visibility.
        if (routeInfoView == null) {
            routeInfoView = LayoutInflater
                .from(this)
                .inflate(R.layout.view_black_text, null)
        }
        if (routeInfoText == null) {
            routeInfoText = routeInfoView?.findViewById<TextView>(R.id.tv)
        }
        // While the driver is on the way, the remaining distance and time to the passenger are
        // shown. The distance is truncated to whole units by toInt, so 1234.9 becomes 1234.
        if (OrderFormStatus.isDriverConfirmedOrSetOut(carryingViewModel.statusKey)) {
            val distance = remainingDistance.toInt()
            val info = String.format("距您 %s 预计 %s", FormatUtils.formatDistance(distance), FormatUtils.formatDuration(duration))

            val spannableString =
                SpanStyleHelper.instance.highlight(info, FormatUtils.formatDistance(distance),
                    ContextCompat.getColor(this, R.color.color_FF00FF9A))
            // The duration colour runs from the first match of the formatted duration to the end
            // of the text; the distance part is coloured separately by highlight.
            FormatUtils.formatDuration(duration)?.let {
                val start = info.indexOf(it)
                spannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.color_FF00FF9A,
                        ),
                    ),
                    start,
                    info.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            routeInfoText?.text = spannableString
            routeInfoText?.visibility = View.VISIBLE
        } else if (OrderFormStatus.isPassengerOnBoard(carryingViewModel.statusKey)) {
            val distance = remainingDistance.toInt()
            // Same layout as above but counted to the destination, so the coloured range from the
            // duration onwards also covers the trailing word.
            val info = String.format("距终点 %s 预计 %s 到达", FormatUtils.formatDistance(distance), FormatUtils.formatDuration(duration))

            val spannableString =
                SpanStyleHelper.instance.highlight(info, FormatUtils.formatDistance(distance),
                    ContextCompat.getColor(this, R.color.color_FF00FF9A))
            FormatUtils.formatDuration(duration)?.let {
                val start = info.indexOf(it)
                spannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.color_FF00FF9A,
                        ),
                    ),
                    start,
                    info.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }

            routeInfoText?.text = spannableString
            routeInfoText?.visibility = View.VISIBLE
        } else if (OrderFormStatus.isDriverArrivedStartPoint(carryingViewModel.statusKey)) {
            routeInfoText?.text = "司机已到达上车点"
            routeInfoText?.visibility = View.VISIBLE
        } else if (OrderFormStatus.isArrivedAtEndPoint(carryingViewModel.statusKey)) {
            routeInfoText?.text = "已到达目的地"
            routeInfoText?.visibility = View.VISIBLE
        } else if (OrderFormStatus.isPaySuccess(carryingViewModel.statusKey)) {
            routeInfoText?.visibility = View.GONE
        }
        // The view is handed to the synchronized display after every refresh, also when only its
        // visibility changed; before the manager exists the call does nothing.
        routeInfoView?.also { displayManager?.updateCarPositionInfoWindowView(it) }
    }

    /**
     * Asks the synchronization service for the recorded trace of the finished order and draws it
     * when the query succeeds. On an error code the map is reset to the start and end markers from
     * carryHelper. The listener is replaced on each call.
     */
    private fun queryHistoryTrace() {
        routeInfoText?.visibility = View.VISIBLE
        val historyTraceQueryOptions = HistoryTraceQueryOptions()
        historyTraceQueryOptions.setRoleType(0)
        historyTraceQueryOptions.setOrderId(carryingViewModel.orderDetail?.orderId)
        historyTraceQueryOptions.setUserId("YOUR_SYNC_USER_ID")
        historyTraceQueryOptions.setQueryOrderState(0)
        historyTraceQueryOptions.setCurrentOrderState(5)
        historyTraceManager.setOnHistoryTraceListener(object : OnHistoryTraceListener {
            override fun onRenderHistroyTrace(errno: Int, msg: String?) {

            }

            override fun onQueryHistroyTraceData(
                errno: Int,
                msg: String?,
                historyTraceData: HistoryTraceData?,
            ) {
                historyTraceData?.let {
                    DebugLog.infoWithTag(TAG, "onQueryHistroyTraceData historyTraceData = $historyTraceData")
                }
                if (errno == 0) {
                    val historyTraceDisplayOptions = HistoryTraceDisplayOptions()
                    historyTraceManager.renderHistoryTrace(
                        mapView.map,
                        historyTraceData,
                        historyTraceDisplayOptions,
                        5
                    )
                } else {
                    mapView?.map?.clear()
                    carryHelper.showStartPoint()
                    carryHelper.showEndPoint()
                }

            }
        })
        historyTraceManager.queryHistoryTraceData(historyTraceQueryOptions)
    }

    /**
     * A new sheet is built every time it opens. Tapping the first row stores pay type 2 and the
     * second stores 1, and the UI updates immediately, so both buttons only dismiss the sheet. Its
     * views are bound only after show, once its content exists.
     */
    fun showPayTypeDialog() {
        bottomDialog = BottomDialogBuilder(this, R.layout.dialog_pay_type)
            .setOnClickListener(R.id.tv_cancel, BaseDialog.OnClickListener<View> { dialog, _ ->
                dialog?.dismiss()
            })
            .setOnClickListener(R.id.tv_confirm, BaseDialog.OnClickListener<View> { dialog, _ ->
                dialog?.dismiss()
            })
            .create()

        bottomDialog?.show()

        bottomDialog?.findViewById<ConstraintLayout>(R.id.cslOne)?.setOnClickListener {
            mainMapViewModel.payType = 2
            updatePayTypeUi()
        }
        bottomDialog?.findViewById<ConstraintLayout>(R.id.cslTwo)?.setOnClickListener {
            mainMapViewModel.payType = 1
            updatePayTypeUi()
        }
        bindPayTypeViews()
    }

    /**
     * Passes the result on to the two-argument onRequestPermissionsResult imported from
     * app.carrying, which completes needLocationPermissionWithPermissionCheck.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The new intent replaces the stored one before the extras are read again, since
     * readIntentExtras always reads getIntent; the map has already loaded by then.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        readIntentExtras()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * Refreshes the unread count from the current conversation, turns off autoRefresh and asks for
     * route info again while no trajectories are stored.
     */
    override fun onResume() {
        super.onResume()
        displayManager?.onResume()
        mapView?.onResume()
        chatConversation?.apply {
            val unreadCount = this.unReadMsgCnt
            carryStatusLayout.setUnreadCount(unreadCount)
        }
        stopAutoRefresh()
        PayDialogHelper.setPageVisible(true)
        if (carryingViewModel.trajectories == null) {
            carryingViewModel.routeTrigger.value = true
        }
    }

    override fun onPause() {
        super.onPause()
        displayManager?.onPause()
        mapView?.onPause()
    }

    /**
     * Pending polling runnables are dropped before the background observers are removed, so no
     * trigger fires into a half-torn-down screen. The sync manager and trace manager are released
     * before the map view they draw on is destroyed, and super.onDestroy runs last.
     */
    override fun onDestroy() {
        audioHelper?.stop()
        handler.removeCallbacksAndMessages(null)
        removeBackgroundObservers()
        AppEvent.bus.post(RefreshMyLocationEvent())
        JMessageClient.unRegisterEventReceiver(this)
        AppEvent.bus.unregister(this)
        displayManager?.unRegisterSynchronizationDisplayListener(this)
        displayManager?.release()
        displayManager = null
        historyTraceManager.release()
        mapView?.onDestroy()
        super.onDestroy()
    }

    /**
     * Only effective once the current order and its details are loaded
     */
    private fun checkLocationPermission() {
        // Only the driver-arrived and passenger-on-board statuses ask for the location permission;
        // other statuses are left alone.
        if (OrderFormStatus.isDriverArrivedStartPoint(carryingViewModel.statusKey) ||
            OrderFormStatus.isPassengerOnBoard(carryingViewModel.statusKey)
        ) {
            mapCurrentPositionPermissionExplain()
        }
    }

    /**
     * Shows the order status
     */
    private fun handleOrderStatus(infoBean: ProcessOrderStatusInfoBean?) {
        // A finishing screen or a status without a current point stops the waiting panel's timers
        // and ignores the response completely.
        if (isFinishing || (infoBean != null && infoBean.hasStatusWithoutCurrentPoint())) {
            waitReceiveOrderLayout.cancelAll()
            return
        }

        val status = infoBean?.status?.key
        updatePlayOrderSound(status)
        DebugLog.infoWithTag("jsc_quavotia", "订单状态 status = $status")
        if (status != orderStatus) {
            DebugLog.infoWithTag(TAG, "订单状态不相等 准备重置-上一次状态为:$orderStatus -这一次为:$status")
        }
        // The previous status is overwritten on every response; it is only compared for logging
        // and later passed to updateOrderStatus by handleOrderDetail.
        orderStatus = status

        carryingViewModel.statusKey = status
        // The destination has been changed
        if (infoBean != null && infoBean.isLocationChanged(endPoint.latitude, endPoint.longitude)) {
            endPoint = UseLatLonPoint(
                infoBean.orderAddress?.getEndPointLat() ?: "",
                infoBean.orderAddress?.getEndPointLng() ?: "",
                infoBean.orderAddress?.localizedEndPointName
            )
            checkLocationPermission()
            showCountdownDialog()
            stopAutoRefresh()
            if (carryingViewModel.trajectories == null) {
                carryingViewModel.routeTrigger.value = true
            }
        }
        // The panels and dialogs below react only when the status differs from the stored one; a
        // repeated status only replaces statusInfo in the else branch. The waiting timer starts
        // from the order's elapsed seconds, or 0 when there is no detail.
        if (infoBean != null && carryingViewModel.statusInfo?.status != infoBean.status) {
            carryingViewModel.statusInfo = infoBean
            carryingViewModel.autoRefresh = false
            if (status == OrderFormStatus.RECORD_ORDER_000) {
                val detail = carryingViewModel.orderDetail
                waitReceiveOrderLayout.startWaitReceiverTimer(detail?.elapsedSeconds ?: 0L)
            }
            if (!OrderFormStatus.isFindingDriver(status)) {
                waitReceiveOrderLayout.cancelAll()
            }
            carryStatusLayout.setTaxiPayType(carryingViewModel.statusInfo?.orderCharge?.pay_type.toString())
            // Shows the panel of the new status, which then takes the status.
            updateCallStatusUi()
            if (OrderFormStatus.isNoSupply(status)) {
                showWaitCancelDialog()
            }
            // Only the two passenger cancel codes show the cancel-count dialog; other
            // cancellations just switch to the cancelled panel.
            if (OrderFormStatus.isCancelled(status) && (status == OrderFormStatus.PASSENGER_DUTY_CANCEL_521 || status == OrderFormStatus.PASSENGER_NO_DUTY_CANCEL_520)) {
                showPrivilegeDialog(infoBean.cancelTimes)
            }
            // End-of-trip statuses redraw the trajectories. While payment is pending, coupons and
            // the fee are fetched for the order unless the pay type is 3.
            if (OrderFormStatus.isArrivedAtEndPoint(status) || OrderFormStatus.isWaitingPay(status) || OrderFormStatus.isPaySuccess(status)) {
                carryHelper.redraw(carryingViewModel.trajectories)
                if (OrderFormStatus.isWaitingPay(status)) {
                    if (infoBean.orderCharge?.pay_type != 3) {
                        couponViewModel.searchKeywordTrigger.value = carryingViewModel.orderId
                        carryingViewModel.orderFeeTrigger.value = carryingViewModel.orderId
                    }
                }
            }
        } else {
            carryingViewModel.statusInfo = infoBean
        }
    }

    /**
     * Requests the order status again after a delay
     */
    private fun handleOrderStatusDelayed(infoBean: ProcessOrderStatusInfoBean?) {
        // Polling loop: every status response schedules the next fetch 2000 ms later through
        // processStatusTrigger, so one response leads to one more request. The loop ends only on a
        // cancelled, paid or no-supply status, or when the screen is finishing. onDestroy clears
        // these pending runnables.
        if (isFinishing || (infoBean != null && infoBean.hasStatusWithoutCurrentPoint())) {
            return
        }

        val status = infoBean?.status?.key
        // Cancelled, paid and no-supply are the only statuses that end the loop; a null status
        // still schedules another poll.
        if (!OrderFormStatus.isCancelled(status) && !OrderFormStatus.isPaySuccess(status)
            && !OrderFormStatus.isNoSupply(status)) {
            val runnable = Runnable {
                carryingViewModel.processStatusTrigger.value = true
            }
            handler.postDelayed(runnable, 2000)
        }
    }

    /**
     * Builds the text as fixed text, the cancel count in the highlight colour, then more fixed
     * text. Nothing is shown once the screen is finishing.
     */
    private fun showPrivilegeDialog(cancelTimeNumber: Int) {
        if (isFinishing) return
        val spanContent = SpanUtils()
            .append(getString(R.string.tip_oder_cancel_time))
            .append(cancelTimeNumber.toString())
            .setForegroundColor(ContextCompat.getColor(this, R.color.color_FF00FF9A))
            .append(getString(R.string.tip_self_driving))
            .create()
        val builder = MessageDialog.Builder(this)
            .setContent(spanContent)
            .setTitle("温馨提示")
            .setDimAmount(0.9f)
            .setConfirmListener(BaseDialog.OnClickListener<View> { dialog, _ ->
                dialog?.dismiss()
            })
            .setSingleButton(true)
        builder.setConfirmText(getString(R.string.wozhidaol))
            .show()
    }

    /**
     * The dialog cannot be dismissed from outside, so the user must choose. Continuing without a
     * destination resolves the start again as an address-only order with originPoint; with a
     * destination it re-initiates the stored request. Cancelling closes the screen.
     */
    private fun showWaitCancelDialog() {
        MessageDialog.Builder(this)
            .setContent(getString(R.string.tip_waiting))
            .setCancelText(getString(R.string.quxiaodengdai))
            .setNeutralText(getString(R.string.jixudengdai))
            .setTitle("温馨提示")
            .setDimAmount(0.9f)
            .setCancelable(false)
            .setNeutralListener(BaseDialog.OnClickListener<View> { dialog, _ ->
                dialog?.dismiss()
                if (endPoint.isEmpty()) {
                    routePlanner = ReverseGeoCodeHandler(this@CarryingActivity, this@CarryingActivity)
                    routePlanner?.submitOrder(startPoint, null, originPoint, addressFlag = true)
                } else {
                    carryingViewModel.requestInitiateOrder()
                }
            })
            .setCancelListener(BaseDialog.OnClickListener<View> { dialog, _ ->
                dialog?.dismiss()
                finish()
            })
            .show()
    }

    /**
     * Shows a countdown dialog while the driver is on the way or waiting
     */
    private fun showCountdownDialog() {
        if (!OrderFormStatus.isDriverConfirmedOrSetOut(carryingViewModel.statusKey)
            && !OrderFormStatus.isDriverArrivedStartPoint(carryingViewModel.statusKey)
            && !OrderFormStatus.isPassengerOnBoard(carryingViewModel.statusKey)) {
            return
        }
        // A countdown that is already showing is restarted rather than stacked with a second
        // dialog.
        if (countdownDialog?.isShowing == true) {
            countdownProgressbar?.resetProgress()
            return
        }
        countdownDialog = NomalDialogBuilder(this)
            .setContentView(R.layout.dialog_arrive_countdown)
            .setOnClickListener(R.id.tv_know, BaseDialog.OnClickListener<View> { dialog, _ ->
                countdownProgressbar?.stopCountdown()
                dialog?.dismiss()
            })
            .create()
        countdownDialog?.show()
        countdownProgressbar = countdownDialog?.findViewById<CountDownCircleProgressbar>(R.id.countdown_progress)
        // The dialog closes itself when the countdown ends, and the confirm button stops the
        // countdown before dismissing it.
        countdownProgressbar?.setCountdownFinishListener(object : CountDownCircleProgressbar.CountdownFinishListener {
            override fun onFinish() {
                countdownDialog?.dismiss()
            }
        })
        countdownProgressbar?.start()
    }

    /**
     * Updates the pay type selection
     */
    private fun updatePayTypeUi() {
        // Only pay type 2 is treated as online; any other value gets the cash colours and label,
        // while the cash box is checked only for 1. For example, payType 0 leaves both boxes
        // unchecked but still shows the cash label.
        onlinePayCheckBox?.isChecked = mainMapViewModel.payType == 2
        cashCheckBox?.isChecked = mainMapViewModel.payType == 1
        if (mainMapViewModel.payType == 2) {
            onlinePayText?.setTextColor(Color.parseColor("#1ABE48"))
            cashText?.setTextColor(Color.parseColor("#1C2737"))
            callTaxiLayout.findViewById<TextView>(R.id.tv_online_payment).text = getString(R.string.online_pay)
        } else {
            onlinePayText?.setTextColor(Color.parseColor("#1C2737"))
            cashText?.setTextColor(Color.parseColor("#1ABE48"))
            callTaxiLayout.findViewById<TextView>(R.id.tv_online_payment).text = getString(R.string.text_cash)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent?) {
        // Incoming chat messages refresh the badge only when a conversation with the driver
        // exists; otherwise they are ignored.
        if (chatConversation != null) {
            val unReadMsgCnt = chatConversation!!.unReadMsgCnt
            carryStatusLayout.setUnreadCount(unReadMsgCnt)
        }
    }

    /**
     * Payment succeeded
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessEvent(event: PaySuccessEvent) {
        // Refreshes the state inside the pay helper; before a pay dialog has been shown the helper
        // is null and nothing happens.
        mPayHelper?.updateCheckStates()
    }

    /**
     * Gets the conversation with the driver and shows its unread message count
     */
    private fun getConversation(infoBean: OrderDetailBean?) {
        // The conversation is looked up by the driver's communication id and app key from the
        // detail; when it is null, the badge keeps its previous value.
        chatConversation = JMessageClient.getSingleConversation(infoBean?.driverCommunicationId, infoBean?.driverSideAppKey)
        if (chatConversation != null) {
            val unReadMsgCnt = chatConversation!!.unReadMsgCnt
            carryStatusLayout.setUnreadCount(unReadMsgCnt)
        }
    }

    /**
     * Removes the observers of the streams that were also observed outside this screen's
     * lifecycle.
     */
    private fun removeBackgroundObservers() {
        // These are exactly the six streams that initViewModelObserve registers with
        // untilDestroyed; a stream added there with that owner also needs removing here.
        carryingViewModel.unacceptedLive.removeObservers(untilDestroyed)
        carryingViewModel.initiateOrderResultLive.removeObservers(untilDestroyed)
        carryingViewModel.processStatusLive.removeObservers(untilDestroyed)
        carryingViewModel.changeEndPointLive.removeObservers(untilDestroyed)
        carryingViewModel.orderDetailLive.removeObservers(untilDestroyed)
        carryingViewModel.routeInfoLive.removeObservers(untilDestroyed)
    }

    /**
     * Sets the driver information of the order
     */
    private fun handleOrderDetail(infoBean: OrderDetailBean?) {
        // A detail without serviceNo stores an empty card number, which the comment dialog then
        // receives.
        currentServiceCardNo = infoBean?.serviceNo ?: ""
        carryingViewModel.statusKey = infoBean?.status
        orderDetail = infoBean
        getConversation(infoBean)
        infoBean?.localPayType = orderType
        carryStatusLayout.setTaxiDriverInfo(infoBean)
        // Before the order has started, only the panels are switched and the status polling
        // starts. The points are not replaced.
        if (carryingViewModel.orderStarted.not()) {
            carryingViewModel.orderStarted = true
            updateCallStatusUi()
            carryingViewModel.processStatusTrigger.value = true
            return
        }
        // Later details replace both points with the detail's coordinates and addresses, using
        // empty strings for missing coordinates.
        infoBean?.let {
            startPoint = UseLatLonPoint(it.startPointLat ?: "", it.startPointLng ?: "", it.startPointAddress)
            endPoint = UseLatLonPoint(it.endPointLat ?: "", it.endPointLng ?: "", it.endPointAddress)
            // For an order that is neither paid nor cancelled, the status panel is drawn again
            // with this detail and the order form is fetched, which restarts polling.
            if (!OrderFormStatus.isPaySuccess(carryingViewModel.statusKey) && !OrderFormStatus.isCancelled(carryingViewModel.statusKey)) {
                // The shown status is drawn again when this detail brings the accepted order's deadline.
                carryingViewModel.statusInfo?.let { status -> carryStatusLayout.updateOrderStatus(orderStatus, status, it) }
                carryingViewModel.requestUserOrderForm()
            } else {
                // Paid or cancelled orders switch panels. Paid or arrived-at-end orders also load
                // the history trace, and a paid order shows the completed summary and requests the
                // comment.
                updateCallStatusUi()
                if (OrderFormStatus.isPaySuccess(carryingViewModel.statusKey) ||
                    OrderFormStatus.isArrivedAtEndPoint(carryingViewModel.statusKey)
                )
                    queryHistoryTrace()
                if (OrderFormStatus.isPaySuccess(carryingViewModel.statusKey)) {
                    routeInfoText?.visibility = View.VISIBLE
                    carryStatusLayout.setTaxiPayType(orderType)
                    carryStatusLayout.showCompletedOrder(it.payAmount, it.couponAmount, it.isEvaluated, it.chargeType, true)
                    carryingViewModel.orderStarted = true
                    carryingViewModel.commentTrigger.value = true
                }
            }
        }
    }

    private fun handleUserOrderForm(infoBean: UserOrderFormBean?) {
        infoBean?.let {
            try {
                // Missing display coordinates or names become empty strings, and each assignment
                // also reaches carryHelper through the setters.
                startPoint = UseLatLonPoint(
                    infoBean.displayStartPoint?.latitude ?: "",
                    infoBean.displayStartPoint?.longitude ?: "",
                    infoBean.displayStartPoint?.addressName ?: ""
                )
                endPoint = UseLatLonPoint(
                    infoBean.displayEndPoint?.latitude ?: "",
                    infoBean.displayEndPoint?.longitude ?: "",
                    infoBean.displayEndPoint?.addressName ?: ""
                )
            } catch (e: Exception) {

            }
        }
    }

    private fun uploadLocation(currentLatLng: LatLng) {
        // Nothing is uploaded before an order detail is loaded; a detail without orderId sets the
        // trigger to null.
        if (orderDetail != null) {
            carryingViewModel.locationTrigger.value = orderDetail?.orderId?.let {
                LocationBody(it, currentLatLng.latitude.toString(), currentLatLng.longitude.toString())
            }
        }
    }

    private fun showMapSearch(isStartPoint: Boolean, isEndPoint: Boolean) {
        // Throttled against repeated taps. The destination flag is recorded for selectPoint, and
        // the start mode is set only when the search is not for a destination change.
        if (!IntervalGate.isIntervalElapsed()) return
        isChangeEndPoint = isEndPoint
        if (!isEndPoint) {
            mapSearchFragment.setStartMode(isStartPoint)
        }
        mapSearchFragment.show(supportFragmentManager, MapSearchFragment::class.simpleName)
    }

    /**
     * Handles an address chosen in the search
     */
    private fun selectPoint(point: UseLatLonPoint) {
        // In destination-change mode the point goes to the server as a change request and nothing
        // is redrawn until changeEndPointLive. Otherwise it replaces the start or end, depending
        // on the fragment's mode, and the route is planned again.
        if (isChangeEndPoint) {
            routePlanner = ReverseGeoCodeHandler(this@CarryingActivity, this)
            routePlanner?.changeEndPoint(carryingViewModel.orderId, point)
        } else {
            if (mapSearchFragment.isStartMode()) {
                startPoint = point
            } else {
                endPoint = point
            }
            planRoute()
        }
    }

    /**
     * Plans and draws the route
     */
    private fun planRoute() {
        // The panels are switched before the searches, so an order without a status shows the call
        // panel.
        this.showLoading()
        mapView?.map?.clear()
        updateCallStatusUi()
        // The distance callback is registered before the other searches start. A null route only
        // hides the loading. A route with error code 0 and a positive distance stores kilometres;
        // anything else shows a toast and closes the screen.
        carryHelper.searchDrivingDistance { driveWayLine, errorCode ->
            this@CarryingActivity.hideLoading()
            if (driveWayLine == null) {
                return@searchDrivingDistance
            }
            if (errorCode == 0 && driveWayLine.distance > 0) {
                try {
                    // The route distance is stored in kilometres.
                    carryingViewModel.routeDistanceTrigger.value = driveWayLine.distance / 1000.0
                    carryHelper.showEndPointInfo(driveWayLine.duration, driveWayLine.distance)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showToast(this@CarryingActivity, getString(R.string.query_route_failed))
                finish()
            }

        }
        mapCurrentPositionPermissionExplain()
        carryHelper.showStartPointInfo(travelMode)
        carryHelper.searchDrivingRoute()
        carryHelper.searchWalkingRoute(originPoint, startPoint)
    }

    private fun stopAutoRefresh() {
        // Only clears the ViewModel flag; the effect of that flag is left to the ViewModel.
        carryingViewModel.autoRefresh = false
    }

    private fun callTaxi() {
        // Resolves the route with the chosen pay type as chargeType; the confirmed order comes
        // back through submitOrder.
        routePlanner = ReverseGeoCodeHandler(this@CarryingActivity, this)
        routePlanner?.submitOrder(startPoint, endPoint, chargeType = mainMapViewModel.payType)
    }

    /**
     * Switches the bottom layouts and the synchronized map state by order status
     */
    private fun updateCallStatusUi() {
        val status = carryingViewModel.statusKey
        DebugLog.infoWithTag(TAG, "changeCallStatusUi 订单状态 $status")
        val uiType: Int
        // Panel choice: 0 is the call panel for an empty status, 1 the waiting panel while a
        // driver is being found, 3 the cancelled panel and 2 the carrying panel for every other
        // status. The back arrow is hidden only in the waiting panel.
        if (!StringUtils.isNotEmpty(status)) {
            uiType = 0
        } else if (OrderFormStatus.isFindingDriver(status)) {
            mapView?.map?.clear()
            carryHelper.showAnimatedStart()
            carryHelper.searchWalkingRoute(originPoint, startPoint)
            uiType = 1
        } else if (OrderFormStatus.isCancelled(status)) {
            orderCancelledLayout.bindCancelledOrder(carryingViewModel.statusInfo?.cancelTimes?.toString(), orderDetail, myTripFlag)
            uiType = 3
        } else {
            uiType = 2
        }
        ViewUtils.setVisible(callTaxiLayout, uiType == 0)
        ViewUtils.setVisible(waitReceiveOrderLayout, uiType == 1)
        ViewUtils.setVisible(carryStatusLayout, uiType == 2)
        ViewUtils.setVisible(orderCancelledLayout, uiType == 3)
        ViewUtils.setVisible(iv_back, uiType != 1)
        // Map gestures are turned off while the passenger is on board and turned back on for every
        // other status.
        if (OrderFormStatus.isPassengerOnBoard(status)) {
            mapView?.map.setMapTouchEnabled(false)
        } else {
            mapView?.map.setMapTouchEnabled(true)
        }
        if (ViewUtils.isVisible(carryStatusLayout)) {
            val statusInfo = carryingViewModel.statusInfo
            if (statusInfo != null) {
                carryStatusLayout.updateOrderStatus(status, statusInfo, orderDetail)
            }
        }
        // Retried on each update until drawOrderOnMap manages to create a manager, which needs a
        // serviceNo.
        if (displayManager == null) {
            drawOrderOnMap(carryingViewModel.statusKey)
        }
        // The confirmed state is sent on every call. The later states are sent once each, guarded
        // by lastOrderState. For example, polls of confirmed, arrived and on board send 2, then 3,
        // then redraw the map because the last state was 3 or lower and send 4 once the
        // destination has a name.
        if (OrderFormStatus.isDriverConfirmedOrSetOut(status)) {
            displayManager?.updateOrderState(2)
            lastOrderState = 2
            DebugLog.infoWithTag(TAG, "订单状态 $status 开始接乘客")
        } else if (OrderFormStatus.isDriverArrivedStartPoint(status)) {
            if (lastOrderState != 3) {
                displayManager?.updateOrderState(3)
                lastOrderState = 3
                DebugLog.infoWithTag(TAG, "订单状态 $status 等待乘客")
            }
        } else if (OrderFormStatus.isPassengerOnBoard(status)) {
            if (lastOrderState <= 3) {
                mapView?.map?.clear()
                drawOrderOnMap(carryingViewModel.statusKey)
            }
            if (lastOrderState != 4 && StringUtils.isNotEmpty(endPoint.locationName)) {
                displayManager?.updateOrderState(4)
                lastOrderState = 4
                DebugLog.infoWithTag(TAG, "订单状态 $status 送乘客")
            }
        } else if (OrderFormStatus.isArrivedAtEndPoint(status)) {
            if (lastOrderState != 5 && StringUtils.isNotEmpty(endPoint.locationName)) {
                displayManager?.updateOrderState(5)
                lastOrderState = 5
                DebugLog.infoWithTag(TAG, "订单状态 $status")
            }
        } else if (OrderFormStatus.isCancelled(status) && lastOrderState != 6) {
            displayManager?.updateOrderState(6)
            lastOrderState = 6
            DebugLog.infoWithTag(TAG, "订单状态 $status 取消")
        }
    }

    fun mapCurrentPositionPermission() {
        // Centres the map on a fresh fix at zoom 19 and sets the blue location marker; a location
        // error falls back to the cached position.
        LocationHelper(0, true, object : LocationListener {
            override fun handleErr(msg: String?) {
                moveToLastLocation()
            }

            override fun handleLocation(currentLocation: CurrentLocation) {
                DebugLog.infoWithTag(TAG, "初始化定位位置 addressName:${currentLocation.addressName} latitude:${currentLocation.latitude} longitude:${currentLocation.longitude}")
                moveToLocation(LatLng(currentLocation.latitude, currentLocation.longitude))
                val data = MyLocationData.Builder()
                    .accuracy(currentLocation.radius)
                    .direction(currentLocation.direction)
                    .latitude(currentLocation.latitude)
                    .longitude(currentLocation.longitude)
                    .build()
                mapView?.map?.setMyLocationData(data)
            }
        }).startLocating()
    }

    fun mapCurrentPositionPermissionExplain() {
        // Granted permissions continue into the permission-checked location request; when a
        // request is still needed, the camera first moves to the cached location.
        PermissionRequest.with(this).request(getString(R.string.tip_location_permission), object : PermissionResultCallback() {
            override fun accept(list: List<String>, isAll: Boolean) {
                super.accept(list, isAll)
                DebugLog.infoWithTag(TAG, "mapCurrentPositionPermissionExplain！！！！！！！")
                this@CarryingActivity.needLocationPermissionWithPermissionCheck()
            }

            override fun isNeedRequest() {
                super.isNeedRequest()
                moveToLastLocation()
            }
        }, PermissionRequest.TYPE_LOCATION)
    }

    private fun moveToLastLocation() {
        val location = LocationCache.currentLocation()
        // The cached default location is shown at zoom 10 and a real cached fix at zoom 19; the
        // move is immediate, without animation.
        val zoomLevel = if (LocationCache.isDefaultLocation(location)) 10f else 19f
        mapView?.map?.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(location, zoomLevel))
    }

    private fun moveToLocation(latLng: LatLng) {
        // Unlike moveToLastLocation, this animates the camera and always uses zoom 19.
        mapView?.map?.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 19f))
    }

    override fun getContentView(): Int {
        return R.layout.activity_carrying
    }

    override fun immersionBarView(): View? {
        // The back arrow is the view the immersion bar setup is applied to.
        return iv_back
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both event receivers are registered before anything else, and all observers are
        // registered before the map finishes loading and readIntentExtras starts the first
        // requests. audioHelper is set last, and updatePlayOrderSound tolerates it being null.
        AppEvent.bus.register(this)
        JMessageClient.registerEventReceiver(this)
        setSwipeBackEnable(false)
        initMap(savedInstanceState)
        bindClickListeners()
        initViewModelObserve()
        observeCoupons()
        audioHelper = TtsManager.getInstance()
    }

    override fun onCallDriver() {
        // Shows the user's masked phone number, which must be used to call the driver's privacy
        // number. Only the confirm listener is wired. On confirm, the virtual number from the
        // latest status is dialled; when it is missing or empty, a toast is shown instead.
        MessageDialog.Builder(this@CarryingActivity)
            .setContent(String.format(
                "即将使用隐私号拨打司机，必须使用%s的号码来拨打电话，否则不能接通",
                (UserSession.userInfo?.phone ?: "").maskPhoneNumber()
            ))
            .setCancelText("取消")
            .setNeutralText("确认")
            .setCancelable(false)
            .setSingleButton(true)
            .setConfirmListener(BaseDialog.OnClickListener<View> { dialog, _ ->
                dialog?.dismiss()
                val virtualNo = carryingViewModel.statusInfo?.virtualMobile?.virtual_no
                if (!StringUtils.isNotEmpty(virtualNo)) {
                    showToast(this@CarryingActivity, getString(R.string.none_phone_number))
                } else {
                    PhoneCallHelper.call(this@CarryingActivity, virtualNo!!)
                }
            })
            .show()
    }
}
