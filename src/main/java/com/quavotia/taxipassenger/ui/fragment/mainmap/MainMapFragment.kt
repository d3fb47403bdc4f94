/*
 * Drives the passenger home screen: a Baidu map whose center marks the pickup point, a bottom
 * sheet with ride entries and ads, and the entry to the search, order and trip pages. Position
 * reports from LocationHelper move the camera and set the start and origin points on the shared
 * MainMapViewModel. Camera moves the user makes are reverse-geocoded and searched for recommended
 * stops, and those results feed the same points, the nearby-taxi query and the order-form refresh.
 * Three flags, markerClicked, recommendStopFailed and mapStatusSyncEnabled, decide whether a
 * finished camera move starts a new lookup. Setup runs in initViews, but the camera listener and
 * locating start only once the map reports it has loaded, and onDestroy unregisters the event bus
 * and both receivers and destroys the searches.
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapFragment
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.RecommendStopInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.recommendstop.OnGetRecommendStopResultListener
import com.baidu.mapapi.search.recommendstop.RecommendStopResult
import com.baidu.mapapi.search.recommendstop.RecommendStopSearch
import com.baidu.mapapi.search.recommendstop.RecommendStopSearchOption
import com.baidu.mapapi.utils.DistanceUtil
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ad.AdViewModel
import com.quavotia.taxipassenger.application.AppConfigViewModel
import com.quavotia.taxipassenger.data.CarryIntentData
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.data.CurrentLocation
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.dialog.CallTaxiDialog
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.ui.activity.carrying.CarryingActivity
import com.quavotia.taxipassenger.ui.activity.main.adapter.HomeBottomBannerAdAdapter
import com.quavotia.taxipassenger.ui.activity.order.OrderFormViewModel
import com.quavotia.taxipassenger.ui.activity.student.AppointmentCarActivity
import com.quavotia.taxipassenger.ui.activity.student.StudentHomeActivity
import com.quavotia.taxipassenger.ui.activity.student.StudentInfoAddActivity
import com.quavotia.taxipassenger.ui.activity.student.TransferActivity
import com.quavotia.taxipassenger.ui.activity.trip.MyTripNewActivity
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.ui.base.BaseFragment
import com.quavotia.taxipassenger.ui.fragment.mapsearch.MapSearchFragment
import com.quavotia.taxipassenger.utils.AdImageLoader
import com.quavotia.taxipassenger.utils.AdPopupHelper
import com.quavotia.taxipassenger.utils.BaiduLocationListener
import com.quavotia.taxipassenger.utils.CustomBottomSheetBehavior
import com.quavotia.taxipassenger.utils.DebugLog
import com.quavotia.taxipassenger.utils.LocationHelper
import com.quavotia.taxipassenger.utils.LocationCache
import com.quavotia.taxipassenger.utils.ReverseGeoCodeHandler
import com.quavotia.taxipassenger.widget.CustomMapContainer
import com.quavotia.taxipassenger.widget.MainBottomTaxiLayout
import com.quavotia.taxipassenger.widget.MainHintLayout
import com.quadedex.base.dialog.ToastDialogBuilder
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.eventbus.RefreshMyLocationEvent
import com.quadedex.respository.model.AdModel
import com.quadedex.respository.model.ChangeEndPointBody
import com.quadedex.respository.model.NearTaxiInfoBean
import com.quadedex.respository.model.OrderFormStatus
import com.quadedex.respository.model.UserOrderFormBean
import com.quadedex.respository.requestbody.InitiateOrderRequestBody
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import app.PassengerApp
import webbridge.LocationListener
import webbridge.OrderCallback
import com.quavotia.taxipassenger.dialog.DialogHelper
import events.LocationSwitchEvent
import events.CancelOrderEvent
import events.StopLocationEvent
import app.ext.addMarker
import app.ext.createNoToastObserver
import app.ext.getDisplayName
import app.ext.initBaiduMap
import app.ext.createObserver
import app.ext.setupMapView
import app.util.parseDoubleOrDefault
import permission.AlertDialogBuilder
import permission.PermissionRequest
import permission.PermissionResultCallback
import permissionhelper.onResult
import permissionhelper.request
import app.prefs.ConfigPrefs
import session.UserSession
import util.StringUtils
import app.ui.IntervalGate
import app.ui.ScreenUtils
import app.ui.setDebouncedClickListener
import app.ui.showFragmentToast
import app.ui.showFragmentToastRes
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList

/**
 * 首页叫车根 Fragment：组合地图、Bottom Sheet、搜索、定位、广告、附近车辆与下单入口。
 */
class MainMapFragment : BaseFragment(), BaiduMap.OnMarkerClickListener,
    OnGetRecommendStopResultListener {
    override fun getLayoutId(): Int =
        R.layout.fragment_main_map

    // 地图状态/显示
    private var baiduMap: BaiduMap? = null
    private var mapView: MapView? = null
    private var currentZoom = 0f//当前地图等级

    // 地址/规划相关
    private var rideOrderRequester: ReverseGeoCodeHandler? = null
    /**
     * Last start address text. Both showStartPointText and each continuous or one-shot position
     * report set it.
     */
    private var startAddress: String = ""
    /**
     * Holds the list from the latest successful recommend-stop result. showRecommendStops sorts
     * that same list in place, so it stays nearest-first, and openSearch hands it to the search
     * sheet only in start mode. It stays empty until the first result arrives.
     */
    private var recommendStops: MutableList<RecommendStopInfo> = mutableListOf()
    /**
     * Registered in initMapComponents with this fragment as its result listener, so answers land
     * in onGetRecommendStopResult. It stays null if newInstance returns null, and every use goes
     * through ?. for that case.
     */
    private var recommendStopSearch: RecommendStopSearch? = null
    /**
     * Queried by onMapCenterChanged. Its listener calls updateStartPointAndRefresh, so each
     * successful lookup also refreshes the user's order form.
     */
    private var reverseGeoCoder: GeoCoder? = null
    /**
     * Its listener matches reverseGeoCoder's, except that it calls updateStartPointInfo, which
     * leaves the order form alone.
     */
    private var geoCoder: GeoCoder? = null
    /**
     * Scoped to the hosting activity, so other fragments of that activity share this instance. It
     * is lazy so that requireActivity runs only on first use, after attach.
     */
    private val appConfigViewModel: AppConfigViewModel by lazy {
        ViewModelProvider(requireActivity()).get(AppConfigViewModel::class.java)
    }
    private val adViewModel: AdViewModel by lazy {
        ViewModelProvider(requireActivity()).get(AdViewModel::class.java)
    }

    /**
     * Entries may be null because addMarker returns Marker?. The list is emptied and rebuilt on
     * every nearby-taxi result, and startCarrying hands its size to the trip page as the taxi
     * count.
     */
    private val nearbyTaxiMarkers: MutableList<Marker?> = mutableListOf()
    /**
     * Replaced as a whole on each recommend-stop result. Each marker's info window is hidden
     * before the marker is removed.
     */
    private val recommendStopMarkers: MutableList<Marker> = mutableListOf()

    private val orderFormViewModel: OrderFormViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OrderFormViewModel::class.java)
    }
    /**
     * Assigned in initViews from the activity's ViewModelProvider. It carries startPoint,
     * endPoint, originPoint and the query triggers, and reading it before initViews throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainMapViewModel: MainMapViewModel
    /**
     * Created once in initViews. The start-mode flag that openSearch sets on it decides, in the
     * selectedPoint observer, whether a chosen place becomes the pickup or the destination.
     */
    private lateinit var searchFragment: MapSearchFragment
    /**
     * showNearbyTaxis zeroes both counts and recomputes them through countTaxiInRange, counting
     * only taxis within 2000 m of the start point.
     */
    private var availableTaxiCount = 0
    private var unavailableTaxiCount = 0
    /**
     * Set only when onMarkerClick finds no map. The next onMapStatusChangeFinish clears it, and
     * while it is true onMapStatusChange leaves the center view animating.
     */
    private var markerClicked = false
    /**
     * Set when a recommend-stop search returns nothing. The recenter in that branch can finish a
     * camera move, and this flag makes that finish skip onMapCenterChanged; without it, a center
     * with no stops could search, fail and recenter in a loop. Every finish callback clears the
     * flag, and so does a successfully placed nearest stop.
     */
    private var recommendStopFailed = false
    /**
     * Starts true, so camera moves made by position reports start no lookup. A map touch or
     * openSearch sets it false, which lets the next finished move run onMapCenterChanged.
     * selectSite sets it true again before the camera moves to a chosen place.
     */
    private var mapStatusSyncEnabled = true
    /**
     * Built once by getLocationDialog and reused, so onLocationEnabled dismisses the same dialog
     * that showLocationServiceDialog showed.
     */
    private var locationDialog: AlertDialogBuilder? = null
    private val TAG = "jsc_MainMapFragment"
    /**
     * Passed unchanged to StudentHomeActivity when the student entry opens it.
     */
    var startSource = ""
    private var autoLocateEnabled = true
    // 底部弹框
    private lateinit var bottomSheetBehavior: CustomBottomSheetBehavior<ConstraintLayout>

    companion object {
        fun newInstance(): MainMapFragment = MainMapFragment()
    }

    /**
     * mainMapViewModel and searchFragment are assigned first because observeViewModels and the
     * click handlers read them. Location updates do not start here; they start from the map-loaded
     * callback that initMapComponents installs.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Registering before any other setup lets the @Subscribe handlers receive events posted
        // while the screen is still building; onDestroy unregisters.
        AppEvent.bus.register(this)
        mainMapViewModel = ViewModelProvider(requireActivity()).get(MainMapViewModel::class.java)
        searchFragment = MapSearchFragment()
        searchFragment.setHeaderClickListener { showCallTaxiDialog() }

        // 初始化地图组件
        initMapComponents()
        // Only clears the first-open flag; this screen takes no other first-open action.
        if (ConfigPrefs.create().isFirstOpen()) {
            ConfigPrefs.create().setFirstOpen(false)
        }
        // 初始化定位更新
        initLocationUpdater()
        // 订阅 ViewModel 数据
        observeViewModels()
        initClickListeners()
        resetOrderState()

        // 注册锁屏广播接收者
        registerScreenReceiver()
    }

    /**
     * Bound to the my-position button. On acceptance it hands over to
     * requestPermissionAndStartLocating, which asks again before restarting continuous updates. On
     * the callback's isNeedRequest path the camera returns to the cached location instead.
     */
    private fun requestLocationPermission() {
        PermissionRequest.with(requireActivity())
            .request(getString(R.string.mapCurrentPositionPermissionExplain),
                object : PermissionResultCallback() {
                    override fun accept(permissions: MutableList<String?>, all: Boolean) {
                        super.accept(permissions, all)
                        requestPermissionAndStartLocating()
                    }

                    override fun isNeedRequest() {
                        super.isNeedRequest()
                        moveToCurrentLocation()
                    }
                }, PermissionRequest.TYPE_LOCATION)

    }


    /**
     * Confirm dismisses the dialog and calls request(this), whose answer comes back through
     * onRequestPermissionsResult.
     */
    fun showLocationSettingsDialog() {
        DialogHelper.showConfirm(
            requireContext(),
            getString(R.string.dingwei),
        ) {
            it.dismiss()
            request(this)
        }
    }

    fun showLocationRequiredMessage() {
        DialogHelper.showMessage(requireContext(), getString(R.string.dingwei))
    }

    /**
     * 移动到当前位置
     */
    private fun moveToCurrentLocation() {
        // Both branches zoom to 19 on the cached position. The default position is reached by
        // animation, while a real cached position is reached by an immediate jump.
        val currentLatLng = LocationCache.currentLocation()
        if (LocationCache.isDefaultLocation(currentLatLng)) {
            baiduMap?.animateMapStatus(
                MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 19f)
            )
        } else {
            baiduMap?.setMapStatus(
                MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 19f)
            )
        }
    }

    /**
     * Zooms to 18 for each position report. Because mapStatusSyncEnabled starts true, these camera
     * moves do not start an address lookup on their own.
     */
    private fun animateToLocation(latLng: LatLng) {
        baiduMap?.animateMapStatus(
            MapStatusUpdateFactory.newLatLngZoom(latLng, 18f)
        )
    }

    /**
     * 定位地图中心、查询地址、推荐上车点
     */
    private fun onMapCenterChanged(centerLatLng: LatLng) {
        // 地图状态改变完成
        DebugLog.infoWithTag(
            TAG,
            "地图状态变化完成！！！！！！" + centerLatLng.latitude.toString() + "," + centerLatLng.longitude.toString()
        )
        // Stored as strings in LocationCache, the same cache that moveToCurrentLocation reads.
        LocationCache.saveLocation(
            centerLatLng.latitude.toString(),
            centerLatLng.longitude.toString()
        )
        // Its answer arrives in onGetRecommendStopResult. This request and the reverse geocode
        // below run independently, so either result may arrive first.
        recommendStopSearch?.requestRecommendStop(
            RecommendStopSearchOption().location(centerLatLng)
        )
        // Searches within 1000 m of the center. The result arrives in reverseGeoCoder's listener,
        // which sets the start point, the origin point and the center label.
        reverseGeoCoder?.reverseGeoCode(
            ReverseGeoCodeOption()
                .location(centerLatLng)
                .newVersion(1)
                .radius(1000)
        )
    }

    /** 显示叫车确认弹窗 */
    private fun showCallTaxiDialog() {
        // An empty start point stops the flow with a toast. The confirm button goes on to
        // createOrder, which builds the request from the current start and origin points.
        if (mainMapViewModel.startPoint.isEmpty()) {
            showFragmentToast("请拖动上车位置后下单")
            return
        }
        CallTaxiDialog.Builder(requireContext())
            .setMessage(mainMapViewModel.startPoint.locationName)
            .setConfirmListener { dialog, _ ->
                dialog?.dismiss()
                createOrder()
            }
            .setCancelListener { dialog, _ -> dialog?.dismiss() }
            .show()
    }

    /** 校验起终点后进入行程页 */
    private fun startCarrying() {
        // Start is checked before end, so when both are empty only the start message shows. The
        // trip page opens with no order id and carries start, end, origin and the number of taxi
        // markers on the map.
        if (mainMapViewModel.startPoint.isEmpty()) {
            showFragmentToastRes(R.string.start_address_is_invalid)
            return
        }
        if (mainMapViewModel.endPoint.isEmpty()) {
            showFragmentToastRes(R.string.end_address_is_invalid)
            return
        }
        CarryingActivity.start(
            requireContext(),
            CarryIntentData.createWithoutOrderId(
                mainMapViewModel.startPoint,
                mainMapViewModel.endPoint,
                mainMapViewModel.originPoint,
                nearbyTaxiMarkers.size
            )
        )
    }

    /** 处理订单状态变化 */
    private fun handleOrderStatus(orderData: UserOrderFormBean?) {
        // userOrderTrigger records why the form was fetched: openSearch asks with 1, a tap on the
        // active-order banner asks with 2, and onResume and updateStartPointAndRefresh call with
        // no argument. For example, trigger 1 with an unpaid order shows showPendingOrderDialog,
        // while trigger 2 with the same order opens its trip page directly.
        DebugLog.infoWithTag(TAG, "查询订单状态 $orderData")
        var notice = ""
        // A null form, which the observer's failure path also delivers, clears the active order
        // number. The cleared-order toast shows only when the trigger is not 0. The early return
        // skips the banner code below, so the banner keeps its previous state.
        if (orderData == null) {
            if (orderFormViewModel.userOrderTrigger.value != 0) {
                showFragmentToastRes(R.string.historic_order_is_cleared)
            }
            PassengerApp.activeOrderNo = ""
            return
        }
        // A completed order clears the active order number. Only a fetch from openSearch (trigger
        // 1) goes further: it opens the search sheet unless pageIndex is 1, in which case student
        // info is requested instead.
        if (orderData.isCompleted) {
            PassengerApp.activeOrderNo = ""
            if (orderFormViewModel.userOrderTrigger.value == 1) {
                if (orderFormViewModel.pageIndex.value != 1) {
                    showSearchFragment()
                } else {
                    orderFormViewModel.requestStudentInfo()
                }
            }
        } else {
            // Any order that is not completed becomes the active order. Its status key picks the
            // banner text and, for triggers 1 and 2, either a dialog or the trip page.
            PassengerApp.activeOrderNo = orderData.orderNo.orEmpty()
            val currentStatus = orderData.orderCurrentStatus?.key
            // Under trigger 1 an unpaid order offers the pending-order dialog; under trigger 2 it
            // goes straight to the trip page.
            if (OrderFormStatus.isWaitingPay(currentStatus)) {
                notice = getString(R.string.yibidingvdanweizhifu)
                if (orderFormViewModel.userOrderTrigger.value == 1) {
                    showPendingOrderDialog(orderData.orderNo, currentStatus)
                } else if (orderFormViewModel.userOrderTrigger.value == 2) {
                    startCarryingForOrder(orderData.orderNo)
                }
            } else {
                notice = getString(R.string.xingchengjinxingzhong1)
                if (orderFormViewModel.userOrderTrigger.value == 1) {
                    showTripInProgressDialog()
                } else if (orderFormViewModel.userOrderTrigger.value == 2) {
                    startCarryingForOrder(orderData.orderNo)
                }
            }
        }

        // notice stays empty only for completed orders, so the active-order banner shows exactly
        // while an unfinished order exists, and the bottom hint layout is hidden for that time.
        // Html.fromHtml renders any markup in the string resources.
        if (StringUtils.isNotEmpty(notice)) {
            requireView().findViewById<LinearLayout>(R.id.ll_has_order_root)
                .visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_has_order_content)
                .text = Html.fromHtml(notice)

            val constraint = ConstraintSet()
            constraint.clone(requireView().findViewById<ConstraintLayout>(R.id.fragment_main));
            constraint.applyTo(requireView().findViewById<ConstraintLayout>(R.id.fragment_main));
            val bottomHintLayout =
                requireView().findViewById<MainHintLayout>(R.id.bottomHintLayout)
            bottomHintLayout.setHintVisible(false)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_has_order_root)
                .visibility = View.GONE
            val constraint = ConstraintSet()
            constraint.clone(requireView().findViewById<ConstraintLayout>(R.id.fragment_main));
            constraint.applyTo(requireView().findViewById<ConstraintLayout>(R.id.fragment_main));
            val bottomHintLayout =
                requireView().findViewById<MainHintLayout>(R.id.bottomHintLayout)
            bottomHintLayout.setHintVisible(true)
        }
    }

    /**
     * Writes 1 to evaluationTypeTrigger; observeViewModels routes the matching evaluationResults
     * to EvaluationGroupHandler.
     */
    fun resetOrderState() {
        mainMapViewModel.evaluationTypeTrigger.value = 1
    }

    /** 设置地图中心地址显示 */
    private fun setMapCenterAddress(address: String) {
        val mapCenterPlaceView =
            view?.findViewById<MapCenterPlaceView>(R.id.mapCenterPlace)
        mapCenterPlaceView?.setAddressName(address)
    }

    /** 地图状态监听，控制中心页面悬浮窗 */
    private fun setupMapStatusListener() {
        // Runs from onMapLoaded, so the camera callbacks are installed only once the map has
        // loaded. Tapping the center address label behaves like the start-address row: it sets
        // pageIndex to 0 and calls openSearch in start mode.
        val mapCenterPlaceView =
            requireView().findViewById<MapCenterPlaceView>(R.id.mapCenterPlace)
        mapCenterPlaceView.flAddressName.setOnClickListener {
            orderFormViewModel.pageIndex.value = 0
            openSearch(true)
        }
        DebugLog.infoWithTag(TAG, "设置地图状态变化回调！！！！！！！")
        baiduMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            // Runs onMapCenterChanged only when no marker tap is pending, the last stop search did
            // not fail and sync is off. For example, a user drag sets sync off in the touch
            // listener, so its finish looks up the new center. A camera move from a position
            // report, with sync still true, only expands the label.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                val mapCenterPlaceView =
                    view?.findViewById<MapCenterPlaceView>(R.id.mapCenterPlace)
                mapCenterPlaceView?.expand()
                // A marker tap left to the map can pan it. This flag swallows exactly one finish
                // callback, so the tap does not start a new address lookup, and then it is cleared.
                if (!markerClicked) {
                    if (!recommendStopFailed && !mapStatusSyncEnabled && status != null) {
                        val targetPosition = status.target
                        if (targetPosition != null) {
                            onMapCenterChanged(targetPosition)
                        }
                    }
                } else {
                    markerClicked = false
                }
                recommendStopFailed = false
            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
                DebugLog.infoWithTag(TAG, "onMapStatusChangeStart")
            }

            override fun onMapStatusChangeStart(status: MapStatus?) {
                DebugLog.infoWithTag(TAG, "onMapStatusChangeStart")
            }

            // While a marker tap is pending or sync is on, the center view is left alone.
            // Otherwise its animations are stopped while the camera moves, and the finish callback
            // expands it again.
            override fun onMapStatusChange(status: MapStatus?) {
                DebugLog.infoWithTag(TAG, "onMapStatusChange")
                if (markerClicked || mapStatusSyncEnabled) return
                requireActivity().runOnUiThread {
                    val mapCenterPlaceView =
                        view?.findViewById<MapCenterPlaceView>(R.id.mapCenterPlace)
                    mapCenterPlaceView?.stopAnimations()
                }
            }
        })
        baiduMap?.let { currentZoom = it.mapStatus.zoom }
    }

    /** 注册定位开关状态监听 */
    private var locationModeReceiver: BroadcastReceiver? = null

    /**
     * Each MODE_CHANGED broadcast runs both handlers, and each checks the real service state, so
     * only one acts. When location is off, updates pause, the service dialog shows and the camera
     * recenters. When it is on, locating restarts and that dialog is dismissed. The receiver is
     * registered on map load and unregistered in onDestroy.
     */
    private fun registerLocationModeReceiver() {
        locationModeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == LocationManager.MODE_CHANGED_ACTION) {
                    onLocationDisabled()
                    onLocationEnabled()
                }
            }
        }
        val filter = IntentFilter(LocationManager.MODE_CHANGED_ACTION)
        activity?.registerReceiver(locationModeReceiver, filter)
    }

    private var screenReceiver: BroadcastReceiver? = null

    /**
     * Screen off releases the location client; screen on asks for permission and restarts
     * continuous updates. The receiver is registered on the activity in initViews and unregistered
     * in onDestroy.
     */
    private fun registerScreenReceiver() {
        screenReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    Intent.ACTION_SCREEN_OFF -> {
                        pauseLocationUpdates()
                        Log.d(TAG, "Screen OFF - Stop location")
                    }

                    Intent.ACTION_SCREEN_ON -> {
                        // 屏幕亮起时恢复定位
                        requestPermissionAndStartLocating()
                        Log.d(TAG, "Screen ON - Start location")
                    }
                }
            }
        }

        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        activity?.registerReceiver(screenReceiver, filter)
    }

    /**
     * IntervalGate makes the call return at once when its interval has not elapsed. Updates pause
     * so position reports do not move the camera behind the search. The sheet is not shown here:
     * requestUserOrderForm(1) leads to handleOrderStatus, which opens it only when the latest
     * order is completed and otherwise shows an order dialog.
     */
    private fun openSearch(isStartPoint: Boolean) {
        if (!IntervalGate.isIntervalElapsed()) return
        mapStatusSyncEnabled = false
        pauseLocationUpdates()
        searchFragment.setStartMode(isStartPoint)
        searchFragment.setShowLocationOptions(true)
        if (isStartPoint) {
            searchFragment.setRecommendStops(recommendStops)
        }
        orderFormViewModel.requestUserOrderForm(1)
    }

    fun showTripInProgressDialog() {
        MessageDialog.Builder(requireContext())
            .setConfirmText(getString(R.string.wozhidaol))
            .setSingleButton(true)
            .setContent(getString(R.string.trip_in_progress_hint))
            .setConfirmListener { dialog, _ -> dialog?.dismiss() }
            .show()
    }

    /**
     * The neutral button opens the trip page for orderId; cancel only dismisses.
     */
    fun showPendingOrderDialog(orderId: String?, statusKey: String?) {
        MessageDialog.Builder(requireContext())
            .setContent(getString(R.string.order_you_still_request_and_carry))
            .setCancelListener { dialog, _ -> dialog?.dismiss() }
            .setNeutralListener { dialog, _ ->
                dialog?.dismiss()
                startCarryingForOrder(orderId)
            }
            .show()
    }

    /**
     * Shows the sheet only for a fetch started by openSearch (trigger 1). The sheet's tag is its
     * class's simple name.
     */
    fun showSearchFragment() {
        if (orderFormViewModel.userOrderTrigger.value != 1) return
        if (::searchFragment.isInitialized) {
            searchFragment.show(childFragmentManager, MapSearchFragment::class.simpleName)
        }
    }

    /**
     * Called on map load, on screen on and when location services switch on. After acceptance it
     * starts continuous updates and then calls onLocationDisabled. If services are off, that call
     * releases the client again, shows the service dialog and recenters.
     */
    fun requestPermissionAndStartLocating() {
        PermissionRequest.with(requireActivity())
            .request(
                getString(R.string.mapCurrentPositionPermissionExplain),
                object : PermissionResultCallback() {
                    override fun accept(permissions: MutableList<String?>, all: Boolean) {
                        super.accept(permissions, all)
                        DebugLog.infoWithTag(
                            TAG,
                            "mapCurrentPositionPermissionExplain！！！！！！！"
                        )
                        locationUpdater?.startLocating()
                        onLocationDisabled()
                    }

                    override fun isNeedRequest() {
                        super.isNeedRequest()
                        moveToCurrentLocation()
                    }
                },
                PermissionRequest.TYPE_LOCATION
            )
    }

    /**
     * Same body as stopLocationUpdates; both release the location client held by locationUpdater.
     */
    fun pauseLocationUpdates() {
        locationUpdater?.releaseLocationClient()
    }

    /**
     * A null orderId is passed to CarryIntentData.createForOrderId unchanged.
     */
    private fun startCarryingForOrder(orderId: String?) {
        CarryingActivity.start(
            requireContext(),
            CarryIntentData.createForOrderId(orderId)
        )
    }

    private fun setOriginPoint(useLatLonPoint: UseLatLonPoint?) {
        // A null point leaves the origin unchanged.
        useLatLonPoint?.let {
            mainMapViewModel.originPoint = it
        }
    }

    /**
     * Differs from updateStartPointInfo only by the final order-form refresh. A null point keeps
     * the old start point and label, yet the nearby-taxi query still runs.
     */
    private fun updateStartPointAndRefresh(useLatLonPoint: UseLatLonPoint?) {
        // 更新起点显示并查询附近车辆
        DebugLog.infoWithTag(TAG, "updateStartPointInfoAndMarker ${useLatLonPoint?.locationName}")
        useLatLonPoint?.let {
            mainMapViewModel.startPoint = it
            showStartPointText(it.locationName ?: "")
        }
        // 起点变化后刷新附近车辆
        mainMapViewModel.triggerNearTaxiQuery()

        orderFormViewModel.requestUserOrderForm()
    }

    /**
     * Used for position reports and geoCoder answers; it does not refresh the order form.
     */
    private fun updateStartPointInfo(useLatLonPoint: UseLatLonPoint?) {
        // 更新起点显示并查询附近车辆
        DebugLog.infoWithTag(TAG, "updateStartPointInfoAndMarker ${useLatLonPoint?.locationName}")
        useLatLonPoint?.let {
            mainMapViewModel.startPoint = it
            showStartPointText(it.locationName ?: "")
        }
        // 起点变化后刷新附近车辆
        mainMapViewModel.triggerNearTaxiQuery()
    }

    /**
     * EventBus delivers this on the main thread. A null event is ignored; otherwise a three-second
     * toast shows while an activity is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancelOrder(info: CancelOrderEvent?) {
        info ?: return
        activity?.let { activity ->
            ToastDialogBuilder(activity).setMessage("取消成功").setDuration(3000).show()
        }
    }

    /**
     * requireView throws IllegalStateException when there is no view, so the catch keeps a late
     * callback from crashing. startAddress is updated before that call.
     */
    fun showStartPointText(text: String) {
        //设置起点文本
        try {
            startAddress = text
            val bottomTaxiLayout =
                requireView().findViewById<MainBottomTaxiLayout>(R.id.bottomTaxiLayout)
            bottomTaxiLayout.setStartPointText(text)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A null list, which the observer's failure path passes, clears all markers and zeroes both
     * counts. Every taxi gets a marker whatever its distance; only the counts are limited to 2000
     * m. Coordinates arrive as strings and are parsed with parseDoubleOrDefault, and a missing
     * angle means no rotation.
     */
    private fun showNearbyTaxis(taxis: List<NearTaxiInfoBean>?) {
        //设置附近的车辆
        DebugLog.info("附近的车辆 ${taxis?.size}")
        // 清除旧的车辆标记
        nearbyTaxiMarkers.forEach { marker -> marker?.remove() }
        nearbyTaxiMarkers.clear()
        availableTaxiCount = 0
        unavailableTaxiCount = 0
        DebugLog.infoWithTag("jsc_TAG", "总数量：${taxis?.size}")

        // 添加新的车辆标记
        taxis?.forEach { taxi ->
            countTaxiInRange(taxi)
            val imageView = ImageView(activity)
            imageView.setImageResource(R.mipmap.taxi_icon)
            val marker = baiduMap.addMarker(
                taxi.getCarNo(),
                taxi.source,
                imageView,
                position = LatLng(taxi.latitude.parseDoubleOrDefault(), taxi.longitude.parseDoubleOrDefault()),
                zIndex = 8,
                rotateAngle = taxi.angle?.toFloat() ?: 0f
            )
            nearbyTaxiMarkers.add(marker)
        }
    }


    /**
     * 在界面上显示 推荐的上车点
     */
    fun showRecommendStops(stopInfo: MutableList<RecommendStopInfo>) {
        DebugLog.infoWithTag(TAG, "推荐上车站点： " + stopInfo.size)
        // Stores the same list object, so the sort below also reorders recommendStops.
        recommendStops = stopInfo
        for (i in stopInfo.indices) {
            DebugLog.infoWithTag(
                TAG,
                "排序前 : " + "title " + stopInfo[i].name + " distance " + stopInfo[i].distance
            )
        }

        //对集合List<RecommendStopInfo>按距离排序
        if (stopInfo.size >= 2) {
            // Sorts by ascending distance, so index 0 is the nearest stop. For example, distances
            // 120, 40 and 300 become 40, 120 and 300; the 40 m stop gets the default flag and the
            // other two get stop_blue.
            stopInfo.sortWith(Comparator { o1, o2 ->
                o1.distance.compareTo(o2.distance)
            })
        }

        for (i in stopInfo.indices) {
            DebugLog.infoWithTag(
                TAG,
                "排序后 ：" + "title " + stopInfo[i].name + " distance " + stopInfo[i].distance
            )
        }

        // Old markers are removed before new ones are added, so only the latest result's stops
        // remain on the map.
        recommendStopMarkers.forEach { marker ->
            marker.hideInfoWindow()
            marker.remove()
        }

        recommendStopMarkers.clear()


        for ((index, stop) in stopInfo.withIndex()) {
            // The nearest stop keeps hide_hint_layout's own flag image, and the rest swap in
            // stop_blue. Both kinds get a bold label in an InfoWindow at a y offset of -60, and
            // tapping the marker toggles it through onMarkerClick.
            if (index == 0) {
                //设置标签
                val view =
                    LayoutInflater.from(requireActivity()).inflate(R.layout.hide_hint_layout, null)
                val textView: TextView = TextView(requireActivity())
                textView.text = stop.name
                textView.setTextColor(Color.parseColor("#1ABE48"))
                textView.textSize = 12f
                textView.setShadowLayer(1f, 5f, 3f, Color.WHITE)
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)) // 设置字体为加粗
                textView.setBackgroundColor(Color.TRANSPARENT)
                val infoWindow = InfoWindow(textView, stop.location, -60)


                val markerOptions = MarkerOptions()
                markerOptions.icon(BitmapDescriptorFactory.fromView(view)).scaleX(0.8f).scaleY(0.8f)
                    .position(stop.location).anchor(0.5f, 0.5f).infoWindow(infoWindow)

                val marker = baiduMap?.addOverlay(markerOptions) as Marker

                recommendStopMarkers.add(marker)

                DebugLog.infoWithTag(
                    TAG,
                    "推荐上车站点经纬度 latLng:" + stop.location + " " + stop.address
                )
                // A stop has been placed, so the failure flag from an earlier empty search is
                // cleared.
                recommendStopFailed = false
            } else {
                val view =
                    LayoutInflater.from(requireActivity()).inflate(R.layout.hide_hint_layout, null)
                //设置中心图标
                view.findViewById<ImageView>(R.id.stop_flag).setImageResource(R.mipmap.stop_blue)
                val textView: TextView = TextView(requireActivity())
                textView.text = stop.name
                textView.setTextColor(Color.parseColor("#1ABE48"))
                textView.textSize = 12f
                textView.setShadowLayer(1f, 5f, 3f, Color.WHITE)
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)) // 设置字体为加粗
                textView.setBackgroundColor(Color.TRANSPARENT)
                val infoWindow = InfoWindow(textView, stop.location, -60)


                val markerOptions = MarkerOptions()
                markerOptions.icon(BitmapDescriptorFactory.fromView(view)).scaleX(0.8f).scaleY(0.8f)
                    .position(stop.location).anchor(0.5f, 0.5f).infoWindow(infoWindow)

                val marker = baiduMap?.addOverlay(markerOptions) as Marker

                recommendStopMarkers.add(marker)
            }
        }
    }

    // 手动计算并统计可用和不可用的车辆数量
    private fun countTaxiInRange(bean: NearTaxiInfoBean) {
        // Measures from the start point held in the view model, not from the map center.
        val currentPoint = mainMapViewModel.startPoint
        val distance = DistanceUtil.getDistance(
            LatLng(currentPoint.latitude, currentPoint.longitude),
            LatLng(bean.latitude.parseDoubleOrDefault(), bean.longitude.parseDoubleOrDefault())
        )
        DebugLog.infoWithTag(TAG, "车辆对比后的距离:$distance")
        // Within 2000 m, a status string containing "1" or "2" anywhere counts as available, and
        // anything else, including null, counts as unavailable. Taxis beyond 2000 m count toward
        // neither. For example, 1500 m with status "2" is available, 1500 m with status "3" is
        // unavailable, and 2500 m is neither.
        if (distance <= 2000) {
            if (bean.status?.contains("1") == true || bean.status?.contains("2") == true) {
                availableTaxiCount++
            } else {
                unavailableTaxiCount++
            }
        }
    }

    /**
     * The view-bound callbacks use requireView, so updates stop together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopLocationUpdates()
    }

    /**
     * Unregisters the bus and whichever receivers were created, stops location, and destroys the
     * three searches and the map view, all before super.onDestroy.
     */
    override fun onDestroy() {
        AppEvent.bus.unregister(this)
        screenReceiver?.let { activity?.unregisterReceiver(it) }
        locationModeReceiver?.let { activity?.unregisterReceiver(it) }
        stopLocationUpdates()
        geoCoder?.destroy()
        reverseGeoCoder?.destroy()
        recommendStopSearch?.destroy()
        mapView?.onDestroy()
        super.onDestroy()
    }

    /**
     * 定位开关关闭时处理
     */
    private fun onLocationDisabled() {
        // With no activity the let yields null, and null == false is false. A detached fragment is
        // therefore treated as having location on, and nothing happens.
        val isLocationOff = activity?.let { isLocationServiceEnabled(it) } == false
        if (isLocationOff) {
            pauseLocationUpdates()
            showLocationServiceDialog()
            moveToCurrentLocation()
        }
    }

    private fun onLocationEnabled() {
        // In the same way, no activity gives null == true, which is false, so nothing restarts.
        val isLocationEnable = activity?.let { isLocationServiceEnabled(it) } == true
        if (isLocationEnable) {
            requestPermissionAndStartLocating()
            val locationDialog = getLocationDialog()
            locationDialog.dismiss()
        }
    }

    fun stopLocationUpdates() {
        locationUpdater?.releaseLocationClient()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventStopLocation(value: StopLocationEvent) {
        stopLocationUpdates()
    }

    /**
     * Only the exact string "true" starts a one-shot location; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(value: LocationSwitchEvent) {
        if (value.value == "true") {
            //开始定位
            requestPermissionAndLocateOnce()
        }
    }

    /**
     * The order helper is created on first use and then reused. showLoading runs before
     * submitting, and both the error callback and the submit callback dismiss it. A submitted body
     * is written to mainMapViewModel.orderRequest. The request carries the start and origin points
     * but no end point, and the changeEndPoint callback does nothing.
     */
    private fun createOrder() {
        if (rideOrderRequester == null) {

            rideOrderRequester =
                ReverseGeoCodeHandler(requireContext(), object : OrderCallback {
                    override fun changeEndPoint(changeEndPointBody: ChangeEndPointBody) {

                    }

                    override fun onOrderError(errMsg: String) {
                        this@MainMapFragment.showFragmentToast(errMsg)
                        dismissLoading()
                    }

                    override fun submitOrder(createOrderRequestBody: InitiateOrderRequestBody) {
                        dismissLoading()
                        mainMapViewModel.orderRequest.value = createOrderRequestBody
                    }
                })
        }
        showLoading()
        rideOrderRequester?.submitOrder(
            mainMapViewModel.startPoint, null,
            mainMapViewModel.originPoint, true
        )
    }

    /**
     * Each resume refreshes the reserve-count query with the session phone. It also refetches the
     * order form with its default trigger, which updates the active-order banner.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        mainMapViewModel.reserveCountTrigger.value = UserSession.phone
        orderFormViewModel.requestUserOrderForm()
    }

    /**
     * Updates pause whenever the fragment leaves the foreground. They restart only through
     * requestPermissionAndStartLocating: on map load, screen on, location switched on or the
     * my-position button.
     */
    override fun onPause() {
        super.onPause()
        pauseLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        stopLocationUpdates()

    }

    private var locationUpdater: LocationHelper? = null

    /**
     * The helper is only built here; locating begins when requestPermissionAndStartLocating calls
     * startLocating. An error report recenters on the cached location.
     */
    private fun initLocationUpdater() {
        locationUpdater = LocationHelper(3000, false, object : LocationListener {
            override fun handleErr(msg: String?) {
                moveToCurrentLocation()
            }

            override fun handleLocation(data: CurrentLocation) {
                // A latitude of exactly 0.0 is treated as no position and dropped.
                if (data.latitude == 0.0) return
                DebugLog.infoWithTag(
                    TAG,
                    "定位更新: ${data.addressName} 纬度:${data.latitude} 经度:${data.longitude}"
                )
                startAddress = data.getDisplayAddress()
                val locData = MyLocationData.Builder()
                    .accuracy(data.radius)
                    .direction(data.direction)
                    .latitude(data.latitude)
                    .longitude(data.longitude)
                    .build()

                baiduMap?.setMyLocationData(locData)
                animateToLocation(LatLng(data.latitude, data.longitude))
                // The POI name fills both name fields. When the report has no POI, both are null
                // and updateStartPointInfo shows an empty start label.
                val point = UseLatLonPoint(
                    data.latitude, data.longitude,
                    data.poi?.name,
                    data.adCode.toString(),
                    data.poi?.name
                )
                // Each fix becomes both the start point and the origin point. The center
                // label changes only when the fix carries a POI name.
                updateStartPointInfo(point)
                setOriginPoint(point)
                // 更新地图中心地址显示

                data.poi?.name?.let { setMapCenterAddress(it) }
            }
        })
    }

    @SuppressLint("WrongConstant")
    private fun initClickListeners() {
        requireView().findViewById<ImageView>(R.id.iv_position).setDebouncedClickListener {
            requestLocationPermission()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_start).setDebouncedClickListener {
            // 点击地址进入搜索
            orderFormViewModel.pageIndex.value = 0
            openSearch(true)
        }
        // Pauses updates first. The studentInfo observer then opens the student home when the
        // data's auth field is true, and the add-info page otherwise.
        requireView().findViewById<LinearLayout>(R.id.ll_student).setDebouncedClickListener {
            pauseLocationUpdates()
            orderFormViewModel.requestStudentInfo()
        }
        //预约用车
        requireView().findViewById<LinearLayout>(R.id.ll_reservation)
            .setDebouncedClickListener {
                // Needs a start point, as the quick-call entry does; the transfer entry below
                // opens without this check.
                if (mainMapViewModel.startPoint.isEmpty()) {
                    showFragmentToast("请拖动上车位置后下单")
                    return@setDebouncedClickListener
                }
                AppointmentCarActivity.startActivity(requireContext(), mainMapViewModel.startPoint)
            }
        //我要中转
        requireView().findViewById<LinearLayout>(R.id.ll_transfer).setDebouncedClickListener {
            TransferActivity.startActivity(requireContext(), mainMapViewModel.startPoint)

        }

        //我要包车
        requireView().findViewById<LinearLayout>(R.id.ll_custom_bus).setDebouncedClickListener {
            WebViewActivity.startWithBackAction(
                requireContext(),
                CommonUrl.Web.customBus,
                "0"
            )
        }
        // Destination search requires a start point first. Setting pageIndex to 0 before
        // openSearch lets handleOrderStatus show the sheet rather than request student info.
        requireView().findViewById<LinearLayout>(R.id.ll_end).setDebouncedClickListener {
            // 点击目的地进入搜索
            if (mainMapViewModel.startPoint.isEmpty()) {
                showFragmentToastRes(R.string.start_address_is_invalid)
            } else {
                orderFormViewModel.pageIndex.value = 0
                openSearch(false)
            }
        }
        // Trigger 2 makes handleOrderStatus open the trip page directly for an unfinished order.
        requireView().findViewById<LinearLayout>(R.id.ll_has_order_root).setDebouncedClickListener {
            orderFormViewModel.requestUserOrderForm(2)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_quick_call)
            .setDebouncedClickListener { showCallTaxiDialog() }
    }


    private fun observeViewModels() {
        // When auth is true, the data is serialized to JSON with Gson and passed along with
        // startSource. Anything else, including missing data, opens the add-info page with "0".
        orderFormViewModel.studentInfo.observe(this,
            createObserver({
                DebugLog.infoWithTag("jsc_8.8", it.data.toString())
                if (it.data?.auth == true) {
                    val studentInfo = Gson().toJson(it.data)
                    StudentHomeActivity.startActivity(requireActivity(), studentInfo, startSource)
                } else {
                    StudentInfoAddActivity.startActivity(requireActivity(), "0")
                }
            }, onFailed = { }, showLoading = { false })
        )

        // The notice trigger and the banner request are issued here; the observers below pick up
        // their results.
        adViewModel.noticeTrigger.value = true
        adViewModel.requestBannerIfNeeded()

        adViewModel.noticeList.observe(this,
            createObserver({
                it.data?.let {
                    PassengerApp.setHomeNotices(it)
                    val bottomHintLayout =
                        requireView().findViewById<MainHintLayout>(R.id.bottomHintLayout)
                    bottomHintLayout.setNoticeAdapter(it)
                }
            }, showFailedToast = false, showLoading = { false })

        )

        // Only a non-empty list shows the work banner, with a circle indicator. The
        // collapsed-state peek height later grows to 450 dp while this banner is visible.
        adViewModel.homeBannerNewList.observe(this,
            createObserver({
                try {
                    if (it.data!!.size > 0) {
                        val bannerWorkAd =
                            requireView().findViewById<Banner<*, *>>(R.id.banner_work_ad)
                        bannerWorkAd.visibility = View.VISIBLE
                        bannerWorkAd.setIndicator(CircleIndicator(context))
                            ?.setAdapter(it.data?.let { list -> HomeBottomBannerAdAdapter(list.toMutableList()) })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, showFailedToast = false, showLoading = { false })

        )

        // Only the first two items are used. Item 0 fills iv_animation1 and item 1 fills
        // iv_animation2, and each opens its own linkUrl on tap. The container shows once either
        // item is present.
        adViewModel.bottomBannerNewList.observe(this,
            createObserver({
                try {
                    if (it.data!!.size > 0) {
                        val firstBanner = it.data!![0]
                        val activity = activity
                        if (activity != null) {
                            val constraintAnimation =
                                requireView().findViewById<ConstraintLayout>(R.id.constraint_animation)
                            constraintAnimation.visibility = View.VISIBLE
                            val ivAnimation1 =
                                requireView().findViewById<ImageView>(R.id.iv_animation1)
                            ivAnimation1.visibility = View.VISIBLE
                            Glide.with(activity)
                                .load(firstBanner.imgUrl)
                                .centerCrop()
                                .placeholder(R.drawable.bottom_default_bg)
                                .into(requireView().findViewById<ImageView>(R.id.iv_animation1))
                            requireView().findViewById<ImageView>(R.id.iv_animation1).setOnClickListener {
                                WebViewActivity.start(
                                    requireActivity(),
                                    firstBanner.linkUrl
                                )
                            }
                        }
                    }
                    if (it.data!!.size > 1) {
                        val constraintAnimation =
                            requireView().findViewById<ConstraintLayout>(R.id.constraint_animation)
                        constraintAnimation.visibility = View.VISIBLE
                        val secondBanner = it.data!![1]
                        val activity = activity
                        if (activity != null) {
                            val ivAnimation2 =
                                requireView().findViewById<ImageView>(R.id.iv_animation2)
                            ivAnimation2.visibility = View.VISIBLE
                            Glide.with(activity)
                                .load(secondBanner.imgUrl)
                                .centerCrop()
                                .placeholder(R.drawable.bottom_default_bg)
                                .into(requireView().findViewById<ImageView>(R.id.iv_animation2))
                            requireView().findViewById<ImageView>(R.id.iv_animation2).setOnClickListener {
                                WebViewActivity.start(
                                    requireActivity(),
                                    secondBanner.linkUrl
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, showFailedToast = false, showLoading = { false })

        )
        // Every item becomes an AdModel with its image and link. All are cached through
        // AdImageLoader, and only the first is shown as a popup.
        adViewModel.openAppNewList.observe(this,
            createObserver({
                try {
                    val adImageLoader = AdImageLoader.getInstance(context)
                    val adModels: MutableList<AdModel> = ArrayList()
                    val urls: MutableList<String> = ArrayList()
                    for (homeItem in it.data!!) {
                        val adModel = AdModel()
                        adModel.setImageUrl(homeItem.imgUrl)
                        adModel.setPushUrl(homeItem.linkUrl)
                        adModels.add(adModel)
                        homeItem.imgUrl?.let { url -> urls.add(url) }
                    }
                    adImageLoader.cacheAds(adModels)
                    if (adModels.size > 0) {
                        val helper = AdPopupHelper(getActivity())
                        helper.show(adModels[0])
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, showFailedToast = false, showLoading = { false })

        )


        // Both config results are only persisted. Their failure toast and loading UI are turned
        // off.
        appConfigViewModel.appConfigResult.observe(this,
            createObserver({
                appConfigViewModel.saveConfig(it.data)
            }, showFailedToast = false, showLoading = { false })

        )

        appConfigViewModel.studentCardFeeContentResult.observe(this,
            createObserver({
                it.data?.let {
                    appConfigViewModel.saveEstimateCopywriting(it)
                }

            }, showFailedToast = false, showLoading = { false })
        )


        // In start mode the camera moves and the lookup runs explicitly, because selectSite has
        // just enabled sync, which suppresses lookups on camera moves. In end mode the point
        // becomes the end point and the trip page opens.
        mainMapViewModel.selectedPoint.observe(this, Observer { location ->
            if (searchFragment.isStartMode()) {
                // 起点选择：移动地图并同步刷新相关数据
                baiduMap?.animateMapStatus(
                    MapStatusUpdateFactory.newLatLng(
                        LatLng(
                            location.latitude,
                            location.longitude
                        )
                    )
                )
                // 主动触发更新流程
                onMapCenterChanged(LatLng(location.latitude, location.longitude))
            } else {
                // 终点选择：同步数据并立即开始下一阶段
                mainMapViewModel.endPoint = location
                startCarrying()
            }
        })

        // 订阅当前订单状态
        orderFormViewModel.userOrderForm.observe(this,
            createObserver({
                // Success hands the form to handleOrderStatus. Failure hands it null, which clears
                // the active order number.
                handleOrderStatus(it.data)
            }, onFailed = {
                handleOrderStatus(null)
            }, showFailedToast = false, showLoading = { false })
        )

        // A failure passes null, which clears every taxi marker.
        mainMapViewModel.nearTaxiResults.observe(this,
            createObserver({ showNearbyTaxis(it.data) },
                onFailed = { showNearbyTaxis(null) },
                showFailedToast = false,
                showLoading = { false })
        )

        // Success opens the trip page for the returned order_id. On failure, the literal
        // two-character sequence backslash-n in the message becomes a real line break. One
        // specific code gets a pay-later/pay dialog whose neutral button opens the trip list with
        // "UNPAID"; every other code gets a single confirm button.
        mainMapViewModel.orderResult.observe(this,
            createNoToastObserver({
                CarryingActivity.start(requireContext(), CarryIntentData.createForOrderId(it.data?.order_id))

            }, onFailed = {
                val isTips = "41111" == it.code
                val msg = it.message?.replace("\\n", "\n")
                if (isTips) {
                    MessageDialog.Builder(requireActivity())
                        .setContent(msg)
                        .setTitle("温馨提示")
                        .setDimAmount(0.9f)//设置背景光泽透明度
                        .setContentGravity(Gravity.START)//设置内容文本的左右位置
                        .setCancelText("稍后支付")
                        .setNeutralText("去支付")
                        .setCancelListener { dialog, _ -> dialog?.dismiss() }
                        .setNeutralListener { dialog, _ ->
                            activity?.let { MyTripNewActivity.start(it, "UNPAID") }
                            dialog?.dismiss()
                        }
                        .show()
                } else {
                    MessageDialog.Builder(requireActivity())
                        .setContent(msg)
                        .setTitle("温馨提示")
                        .setDimAmount(0.9f)//设置背景光泽透明度
                        .setSingleButton(true)
                        .setConfirmText("确认")
                        .setConfirmListener { dialog, _ ->
                            dialog?.dismiss()
                        }
                        .show()
                }

            })
        )
        mainMapViewModel.reserveCountResults.observe(this, createObserver({ }))
        mainMapViewModel.evaluationResults.observe(this, createObserver(EvaluationGroupHandler, showFailedToast = false))
    }


    //判断定位功能是否打开
    private fun isLocationServiceEnabled(context: Context): Boolean {
        // On API 28 and later, LocationManager.isLocationEnabled answers directly. Older versions
        // read Settings.Secure.LOCATION_MODE, and a missing setting counts as off.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isLocationEnable = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isLocationEnable = locationManager.isLocationEnabled
        } else {
            try {
                isLocationEnable = Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                ) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace();
                isLocationEnable = false;
            }
        }

        return isLocationEnable
    }

    /**
     * request(this) is started and the one-shot location follows at once, without waiting for the
     * permission answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMyLocationEvent(event: RefreshMyLocationEvent) {
        request(this)
        requestSingleLocation()
    }

    /**
     * Created on the first call with the current activity and reused after that.
     */
    private fun getLocationDialog(): AlertDialogBuilder {

        locationDialog ?: run {
            locationDialog = AlertDialogBuilder(requireActivity())
        }
        return locationDialog as AlertDialogBuilder
    }

    private fun showLocationServiceDialog() {
        getLocationDialog()
            .setTitle("提示")
            ?.setMessage("需要获取您的地理位置，请在设置中打开定位，否则叫车功能将无法正常使用")
            ?.build { _, _ -> }
            ?.show()

    }

    /**
     * EventBus delivers this on the main thread, and a null place is ignored. selectPoiLocation
     * then leads to the selectedPoint observer, which handles both start and end mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectSite(s: PoiInfo?) {
        if (s != null) {
            mapStatusSyncEnabled = true
            mainMapViewModel.selectPoiLocation(s)
        }
    }

    /** 初始化地图、逆地理编码与底部弹框 */
    @SuppressLint("CommitTransaction")
    private fun initMapComponents() {
        // newInstance may return null; in that case apply is skipped and stop searches are never
        // sent.
        recommendStopSearch = RecommendStopSearch.newInstance()?.apply {
            setOnGetRecommendStopResultListener(this@MainMapFragment)
        }
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {

            override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult?) {
                // Only a result with NO_ERROR is used. A missing location falls back to 0.0 for
                // both coordinates, and the display name fills both name fields.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    val longitude = reverseGeoCodeResult.location?.longitude ?: 0.0
                    val latitude = reverseGeoCodeResult.location?.latitude ?: 0.0
                    val addressName = reverseGeoCodeResult.getDisplayName()
                    val useLatLonPoint =
                        UseLatLonPoint(
                            latitude,
                            longitude,
                            addressName,
                            reverseGeoCodeResult.adcode.toString(),
                            addressName
                        )
                    updateStartPointInfo(useLatLonPoint)
                    setOriginPoint(useLatLonPoint)
                    // 更新地图中心地址显示
                    setMapCenterAddress(addressName)
                }
            }

            override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            }
        })

        reverseGeoCoder = GeoCoder.newInstance()
        reverseGeoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {

            override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult?) {
                // Applies the same checks as geoCoder's listener, but this path also refreshes the
                // order form through updateStartPointAndRefresh.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    DebugLog.infoWithTag(
                        TAG, "onGetReverseGeoCodeResult  " + reverseGeoCodeResult.toString()
                    )
                    val longitude = reverseGeoCodeResult.location?.longitude ?: 0.0
                    val latitude = reverseGeoCodeResult.location?.latitude ?: 0.0
                    val addressName = reverseGeoCodeResult.getDisplayName()
                    DebugLog.infoWithTag(
                        TAG,
                        "onGetReverseGeoCodeResult title = $addressName longitude:$longitude latitude: $latitude"
                    )
                    val data = UseLatLonPoint(
                        latitude, longitude, addressName,
                        reverseGeoCodeResult.adcode.toString(), addressName
                    )
                    updateStartPointAndRefresh(data)
                    setOriginPoint(data)
                    // 更新地图中心地址显示
                    setMapCenterAddress(addressName)
                }
            }

            override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            }
        })

        // 初始化地图
        val fragment: MapFragment =
            requireActivity().fragmentManager.findFragmentById(R.id.mapView) as MapFragment
        // The map lives in a MapFragment found through the activity's framework fragmentManager by
        // R.id.mapView; the cast throws if that fragment is absent.
        mapView = fragment.mapView
        setupMapView(mapView, requireActivity())

        // The cast requires fragment_main's behavior to be a CustomBottomSheetBehavior. The map
        // container receives the same behavior instance.
        bottomSheetBehavior = BottomSheetBehavior.from(
            requireView().findViewById<ConstraintLayout>(R.id.fragment_main)
        ) as CustomBottomSheetBehavior<ConstraintLayout>
        val mapContainer = requireView().findViewById<CustomMapContainer>(R.id.mapContainer1)
        mapContainer.setBottomSheetBehavior(bottomSheetBehavior)
        bottomSheetBehavior.setPeekHeight(resources.getDimensionPixelSize(R.dimen._250sdp))

        // 获取并修改地图区域的高度
        val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.fragment_main_map).layoutParams
        // Map height is the screen height in dp divided by 1.2, times density, in pixels. For
        // example, 800 dp at density 3 gives 800 / 1.2 × 3 = 2000 px after truncation. The same
        // formula is applied again whenever the sheet collapses or expands.
        layoutParams.height = (ScreenUtils.getScreenHeightDp(requireContext()) / 1.2 * resources.displayMetrics.density).toInt()
        requireView().findViewById<ConstraintLayout>(R.id.fragment_main_map).layoutParams = layoutParams


        // On collapse, the peek height becomes 450 dp when the work banner is visible and 300 dp
        // otherwise, converted with density; at density 2.75 with the banner, that is 1237 px.
        // This replaces the _250sdp peek set above.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // 真正收拢完成后执行
                        val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.fragment_main_map).layoutParams
                        layoutParams.height = (ScreenUtils.getScreenHeightDp(requireContext()) / 1.2 * resources.displayMetrics.density).toInt()
                        requireView().findViewById<ConstraintLayout>(R.id.fragment_main_map).layoutParams = layoutParams
                        val bannerWorkAd = requireView().findViewById<Banner<*, *>>(R.id.banner_work_ad)
                        bottomSheetBehavior.setPeekHeight(((if (bannerWorkAd.visibility == View.VISIBLE) 450f else 300f) * resources.displayMetrics.density).toInt())
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // 完全展开时执行
                        val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.fragment_main_map).layoutParams
                        layoutParams.height = (ScreenUtils.getScreenHeightDp(requireContext()) / 1.2 * resources.displayMetrics.density).toInt()
                        requireView().findViewById<ConstraintLayout>(R.id.fragment_main_map).layoutParams = layoutParams
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // 地图初始化
        baiduMap = fragment.baiduMap
        // The camera listener, continuous locating and the location-mode receiver all wait for the
        // map to load, so camera moves made before loading run no lookups.
        baiduMap?.setOnMapLoadedCallback(object : BaiduMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                DebugLog.infoWithTag(TAG, "首页地图加载完成！！！！！！！")
                setupMapStatusListener()
                requestPermissionAndStartLocating()
                registerLocationModeReceiver()
            }
        })
        // Enables the my-location layer that setMyLocationData draws into on each position report.
        baiduMap?.isMyLocationEnabled = true
        // Marker taps go to onMarkerClick, which toggles the recommended-stop labels.
        baiduMap?.setOnMarkerClickListener(this)
        (requireView().findViewById<MapCenterPlaceView>(R.id.mapCenterPlace)).resetIcons()
        initBaiduMap(baiduMap, requireActivity())

        // Any touch turns sync off and releases the location client. The next report therefore
        // does not pull the camera back, and the user's drag ends in a lookup of the new center.
        baiduMap?.setOnMapTouchListener(object : BaiduMap.OnMapTouchListener {
            override fun onTouch(event: MotionEvent?) {
                mapStatusSyncEnabled = false
                stopLocationUpdates()
            }
        })


    }

    /**
     * Shows a placeholder in the start field, then runs a one-shot BaiduLocationListener that
     * moves the location dot and the camera. It sets no start point; that comes only from a later
     * lookup, and only if sync is off when the camera stops.
     */
    fun requestSingleLocation() {
        (requireView().findViewById<MainBottomTaxiLayout>(R.id.bottomTaxiLayout)).setStartPointText(
            getString(R.string.dingwweizhong)
        )
        BaiduLocationListener(callback = object : LocationListener {
            override fun handleErr(msg: String?) {
                moveToCurrentLocation()
            }

            override fun handleLocation(data: CurrentLocation) {
                DebugLog.infoWithTag(
                    TAG,
                    "初始化定位位置 addressName:${data.addressName} latitude:${data.latitude} longitude:${data.longitude}"
                )
                startAddress = data.getDisplayAddress()
                val locData = MyLocationData.Builder()
                    .accuracy(data.radius)
                    .direction(data.direction)
                    .latitude(data.latitude)
                    .longitude(data.longitude)
                    .build()

                baiduMap?.setMyLocationData(locData)
                animateToLocation(LatLng(data.latitude, data.longitude))
            }
        }).startLocating()
    }


    /**
     * Reached only from a LocationSwitchEvent with "true". Unlike
     * requestPermissionAndStartLocating, acceptance here asks for a single position rather than
     * continuous updates.
     */
    private fun requestPermissionAndLocateOnce() {
        PermissionRequest.with(requireActivity())
            .request(
                getString(R.string.mapCurrentPositionPermissionExplain),
                object : PermissionResultCallback() {
                    override fun accept(permissions: MutableList<String?>, all: Boolean) {
                        super.accept(permissions, all)
                        DebugLog.infoWithTag(
                            TAG,
                            "mapCurrentPositionPermissionExplain！！！！！！！"
                        )
                        requestSingleLocation()
                    }

                    override fun isNeedRequest() {
                        super.isNeedRequest()
                        moveToCurrentLocation()
                    }
                }, PermissionRequest.TYPE_LOCATION)

    }

    /**
     * A null or empty list marks the failure and recenters. The flag then keeps the finish of that
     * recenter from starting another search.
     */
    override fun onGetRecommendStopResult(result: RecommendStopResult?) {
        if (result == null || result.recommendStopInfoList.isNullOrEmpty()) {
            // 错误处理
            DebugLog.infoWithTag(TAG, "查询附近推荐上车点失败！！！！！！！")
            recommendStopFailed = true
            moveToCurrentLocation()
        } else {
            // 成功获取地址后更新界面
            val stopInfo = result.recommendStopInfoList
            stopInfo?.let { showRecommendStops(it) }
        }
    }

    /**
     * When the map exists, the tap is consumed and the marker's info window is toggled: hidden
     * when isInfoWindowEnabled is true, shown otherwise.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        if (baiduMap == null) {
            // Not consumed here, so the map's own handling may move it: its finish is swallowed.
            markerClicked = true
            return false
        }
        if (marker?.isInfoWindowEnabled == true) {
            marker.hideInfoWindow()
        } else {
            marker?.showInfoWindow()
        }
        return true
    }


    /**
     * Passes the request code and grant results to permissionhelper's onResult, the counterpart of
     * the request(this) calls in this class.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onResult(this, requestCode, grantResults)
    }

}
