/*
 * Runs a student ride-booking screen: the student's school is one end of the trip and a position
 * taken from the map is the other. initData parses the student record and builds the geocoders,
 * the recommended-stop search, the map and a screen-state receiver. Once the map loads, periodic
 * locating starts, and camera moves the user causes feed onCameraChangeFinish, whose
 * recommended-stop and reverse-geocode answers rewrite the start and origin points in
 * MainMapViewModel. Submitting queries the latest order; only a completed one reaches
 * studentRequest, which places the school by switchDefault and hands the other end to the
 * selectedPoint observer. The flags isAutomatic, isRecommendChange and mMarkerClick, shared by the
 * location, search and camera callbacks, decide whether a camera move counts as a pick.
 */
package com.quavotia.taxipassenger.ui.activity.student

import android.app.Dialog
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
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.PassengerApp
import app.ext.createObserver
import app.ext.getDisplayName
import app.ext.initBaiduMap
import app.ext.setupMapView
import app.ui.setDebouncedClickListener
import app.ui.showToastRes
import app.util.JsonUtils
import app.util.parseDoubleOrDefault
import app.util.parseFloatOrDefault

import permission.PermissionResultCallback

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
import com.google.gson.Gson
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CarryIntentData
import com.quavotia.taxipassenger.data.CurrentLocation
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.ui.activity.carrying.CarryingActivity
import com.quavotia.taxipassenger.ui.activity.order.OrderFormViewModel
import com.quavotia.taxipassenger.ui.activity.student.month.MonthCardActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.ui.fragment.mainmap.MainMapViewModel
import com.quavotia.taxipassenger.ui.fragment.mapsearch.MapSearchFragment
import com.quavotia.taxipassenger.utils.BaiduLocationListener
import com.quavotia.taxipassenger.utils.DebugLog
import com.quavotia.taxipassenger.utils.DensityUtils
import com.quavotia.taxipassenger.utils.LocationHelper
import com.quavotia.taxipassenger.utils.LocationCache
import com.quadedex.respository.model.OrderFormStatus
import com.quadedex.respository.model.StudentBean
import com.quadedex.respository.model.UserOrderFormBean

import util.setVisible

import kotlinx.android.synthetic.main.activity_student_home.*

import permission.AlertDialogBuilder
import permission.PermissionRequest

import app.ui.toast

import com.quadedex.titlebar.OnLeftClickListener

import webbridge.LocationListener

/**
 * Registers itself with geoCoderSearch, so recommended-stop answers for every position passed to
 * onCameraChangeFinish arrive in onGetRecommendStopResult.
 */
class StudentHomeActivity : BaseActivity(), OnGetRecommendStopResultListener {
    private val TAG = "StudentHomeActivity"
    /**
     * Set only by the one-shot callback in mapCurrentPositionPermission. studentRequest copies it
     * into startPoint when not switched, and the month-card button serializes it, giving the JSON
     * text "null" while it is still null.
     */
    var mCurrentlocation: UseLatLonPoint? = null
    /**
     * Text of the row holding the user's position; setSwitchStyle puts it in the start row
     * normally and in the end row when switched.
     */
    private var mStarPointName: String? = ""
    /**
     * School name taken from mStudentBean in initData; null when the student record did not parse.
     */
    private var mEndPointName: String? = ""
    var mStudentBean: StudentBean? = null
    private var mPermissionCornerDialog: AlertDialogBuilder? = null
    /**
     * A RecommendStopSearch, not a geocoder; it is queried in onCameraChangeFinish and answers
     * through onGetRecommendStopResult.
     */
    private var geoCoderSearch: RecommendStopSearch? = null
    private var mGeoCoderRefresh: GeoCoder? = null
    /**
     * Reverse geocoder queried by onCameraChangeFinish; its successful results replace the start
     * and origin points.
     */
    private var mGeoCoder: GeoCoder? = null
    private var baiduMap: BaiduMap? = null
    /**
     * True while the camera follows location fixes. A map touch or opening search sets it false,
     * and permission acceptance in startPeriodicLocation sets it true again; the camera-finish
     * listener only treats a move as a pick while it is false.
     */
    private var isAutomatic: Boolean = true
    /**
     * Markers drawn for the latest recommended stops, kept so the next batch can remove them
     * before drawing.
     */
    private val recommendMarkerList: MutableList<Marker> = mutableListOf()
    /**
     * Latest recommended stops, the same list object that addRecommendStopMarker sorts, so it is
     * nearest first; passed to the search dialog.
     */
    private var recommendStopList: List<RecommendStopInfo> = ArrayList()
    /**
     * Registered in setupScreenStateReceiver and unregistered in onDestroy.
     */
    private var screenStateReceiver: BroadcastReceiver? = null
    /**
     * Created only inside the map-loaded callback, so it stays null, and onDestroy skips it, if
     * the map never loads.
     */
    private var locationModeReceiver: BroadcastReceiver? = null
    private lateinit var mainMapVm: MainMapViewModel
    private lateinit var mapView: MapView
    /**
     * Created on first use; the observer set up in initViewModelObserve is the first access.
     */
    private val orderVm: OrderFormViewModel by lazy {
        ViewModelProvider(this).get(OrderFormViewModel::class.java)
    }
    /**
     * Assigned at the end of initData; showSearchFragmentDialog checks isInitialized before using
     * it.
     */
    private lateinit var searchFragment: MapSearchFragment
    private var mZoom: Float? = 0f
    /**
     * True after a tap on the start row, false after the end row; only when true does
     * showSearchFragmentDialog refresh the dialog's stops and mode.
     */
    private var mStartClick: Boolean = true
    /**
     * Set when a recommended-stop search finds nothing, just before moveToLastLocation, so the
     * camera move that follows is not taken as a new pick. Every camera finish clears it, as do
     * drawn markers and the one-shot location fix.
     */
    private var isRecommendChange = false
    /**
     * False: the user's position is the start and the school the end. True: the school is the
     * start and the position the end. tv_switch toggles it.
     */
    private var switchDefault = false
    /**
     * When true, the next camera finish is not treated as a pick and the flag is cleared there.
     */
    private var mMarkerClick: Boolean = false

    override fun getContentView(): Int = R.layout.activity_student_home

    companion object {
        /**
         * data must be StudentBean JSON, since initData parses the "DATA" extra into mStudentBean.
         */
        fun startActivity(
            context: Context,
            data: String,
            studentInfo: String?
        ) {
            val intent = Intent(context, StudentHomeActivity::class.java)
            intent.putExtra("DATA", data)
            intent.putExtra("MONTHNUM", studentInfo)
            context.startActivity(intent)
        }
    }

    /**
     * initView runs setSwitchStyle(false) before mEndPointName is assigned, which is why the end
     * row text is set directly right after it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mainMapVm = ViewModelProvider(this).get(MainMapViewModel::class.java)
        // If this yields null, the school name stays null and studentRequest builds the school
        // point at 0.0, 0.0.
        mStudentBean = JsonUtils.parseObject(
            intent.getStringExtra("DATA"),
            StudentBean::class.java
        )
        initMapView()
        initViewModelObserve()
        initView()
        setupScreenStateReceiver()

        mEndPointName = mStudentBean?.schoolName
        tv_end_point.text = mEndPointName

        // Configured once here; each later showSearchFragmentDialog reuses this instance.
        searchFragment = MapSearchFragment().apply {
            setShowHeaders(false)
            setItemClickListener(object : MapSearchFragment.ResultPickListener {
                override fun onItemClick(
                    item: StudentSearchItemBean
                ) {
                    DebugLog.infoWithTag(
                        this@StudentHomeActivity.TAG,
                        "学校叫车搜索回调:" + item.schoolName + item.address
                    )
                    // A picked result bypasses the camera listener: it is cached and then searched
                    // and reverse geocoded exactly like a user drag. Latitude or longitude text
                    // that fails to parse becomes 0.0.
                    onCameraChangeFinish(
                        LatLng(
                            item.latitude.parseDoubleOrDefault(0.0),
                            item.longitude.parseDoubleOrDefault(0.0)
                        )
                    )
                }
            })
        }
    }

    private fun initMapView() {
        geoCoderSearch = RecommendStopSearch.newInstance()
        geoCoderSearch?.setOnGetRecommendStopResultListener(this)

        mGeoCoderRefresh = GeoCoder.newInstance()
        mGeoCoderRefresh?.setOnGetGeoCodeResultListener(object :
            OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {}

            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    val addressDetail = result.getLocation()
                    val longitude = addressDetail?.longitude
                        ?: 0.0
                    val latitude = addressDetail?.latitude
                        ?: 0.0
                    val displayName = result.getDisplayName()
                    val point = UseLatLonPoint(
                        latitude, longitude, displayName, result.adcode.toString(),
                        displayName
                    )
                    updateStartPointInfoAndMarker(point)
                    updateOriginPoint(point)
                }
            }
        })

        mGeoCoder = GeoCoder.newInstance()
        mGeoCoder?.setOnGetGeoCodeResultListener(object :
            OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {}

            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                // Failed or null answers are dropped, so the start point keeps its previous value.
                // A result without a location yields 0.0, 0.0.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    val addressDetail = result.getLocation()
                    val longitude: Double =
                        addressDetail?.longitude ?: 0.0
                    val latitude: Double =
                        addressDetail?.latitude ?: 0.0
                    // The display name fills both name fields of the point, and the numeric adcode
                    // is stored as text.
                    val displayName = result.getDisplayName()
                    val point = UseLatLonPoint(
                        latitude, longitude,
                        displayName, result.adcode.toString(),
                        displayName
                    )
                    // The same point becomes both the start point and the origin point.
                    updateStartPointInfoAndMarker(point)
                    updateOriginPoint(point)
                }
            }
        })

        // Looked up through the framework fragmentManager; the cast throws if the layout holds no
        // MapFragment at fragment_map.
        val mapFragment =
            fragmentManager.findFragmentById(R.id.fragment_map) as MapFragment
        mapView = mapFragment.mapView
        setupMapView(mapView, this)

        // The rest of the class reaches the map only through baiduMap, so everything behind
        // baiduMap?. does nothing until this assignment.
        baiduMap = mapView.map
        initBaiduMap(baiduMap, this)

        mapCenterPlace.resetIcons()

        // The camera listener, locating and the location-mode receiver are all set up only after
        // the map finishes loading. Camera moves made while the map is loading therefore never
        // reach onCameraChangeFinish.
        baiduMap?.setOnMapLoadedCallback {
            DebugLog.debug("学生叫车地图加载完成！！！")
            setOnMapStatusChangeListener()

            startPeriodicLocation()

            setupLocationModeReceiver()
        }

        // Any touch hands the camera to the user: locating stops so fixes cannot pull the map
        // away, and later camera finishes count as picks.
        baiduMap?.setOnMapTouchListener {
            isAutomatic = false
            stopPeriodicLocation()
        }
    }

    /**
     * Entry point for continuous locating, reached from map load, screen-on, location-mode changes
     * and the locate button.
     */
    fun startPeriodicLocation() {
        PermissionRequest.with(this)
            .request(
                getString(R.string.map_current_permission),
                object : PermissionResultCallback() {
                    // When the isNeedRequest callback fires, the camera jumps to the cached
                    // position from LocationCache instead of a live fix.
                    override fun isNeedRequest() {
                        super.isNeedRequest()
                        moveToLastLocation()
                    }

                    override fun accept(
                        ungrantedPermissions: MutableList<String>?,
                        permissionPass: Boolean
                    ) {
                        super.accept(ungrantedPermissions, permissionPass)
                        DebugLog.infoWithTag(TAG, "mapCurrentPositionPermissionExplain！！！！！！！")
                        // This is reached from map load, screen on, location-mode changes and the
                        // locate button. Releasing the client first means each call restarts
                        // locating instead of starting it a second time. The map follows the fixes
                        // again, so their camera moves are not taken as picks.
                        isAutomatic = true
                        helper.releaseLocationClient()
                        helper.startLocating()
                        // Checked after starting: if the system location switch is off,
                        // onLocationDisabled stops locating again, shows the settings prompt and
                        // moves to the cached position.
                        onLocationDisabled()
                    }
                },
                PermissionRequest.TYPE_LOCATION
            )
    }

    /**
     * The only stop path is releasing the helper's client; startPeriodicLocation restarts it.
     */
    fun stopPeriodicLocation() {
        helper.releaseLocationClient()
    }

    /**
     * This is built with the instance, so screen and mode receivers can use it before the map
     * loads. Each fix moves the camera and overwrites the start and origin points.
     */
    val helper = LocationHelper(5000L, false, object : LocationListener {
        // The address text goes to mStarPointName first. updateStartPointInfoAndMarker then sets
        // mStarPointName again from the POI name, or to an empty string when there is no POI.
        override fun handleLocation(location: CurrentLocation) {
            DebugLog.infoWithTag(
                TAG,
                "定位更新: ${location.address} 纬度:${location.latitude} 经度:${location.longitude}"
            )
            mStarPointName = location.getDisplayAddress()
            val locData = MyLocationData.Builder()
                .accuracy(location.radius)
                .direction(location.direction)
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build()
            baiduMap?.setMyLocationData(locData)
            // Animates at zoom 18; while isAutomatic is true, the camera finish that follows is
            // not taken as a pick.
            moveToLocation(LatLng(location.latitude, location.longitude))
            val point = UseLatLonPoint(
                location.latitude, location.longitude,
                location.poi?.name, location.adCode.toString(), location.poi?.name
            )
            updateStartPointInfoAndMarker(point)
            updateOriginPoint(point)
        }

        // A locating error falls back to the last cached position.
        override fun handleErr(error: String?) {
            moveToLastLocation()
        }
    })

    private fun initViewModelObserve() {
        // Each selected point becomes the end point and immediately tries to start an order.
        mainMapVm.selectedPoint.observe(this, Observer {
            DebugLog.infoWithTag(TAG, "searchDoneTrigger 搜索地点完成！！！")
            mainMapVm.endPoint = it
            passengerInitiateOrder()
        })

        // 用户订单查询结果
        orderVm.userOrderForm.observe(
            this,
            createObserver<UserOrderFormBean>(onSuccess = {
                refreshHomeOrderStatusUi(it.data)
            }, onFailed = {
                refreshHomeOrderStatusUi(null)
            }, showLoading = { false })
        )
    }

    /**
     * The start point is checked before the end point, so only one toast appears. The
     * CarryingActivity screen opens only when both are non-empty.
     */
    private fun passengerInitiateOrder() {
        if (mainMapVm.startPoint.isEmpty()) {
            showToastRes(this, R.string.please_map_start_position_for_take_taxi)
            return
        }
        if (mainMapVm.endPoint.isEmpty()) {
            showToastRes(this, R.string.please_map_dragger_position_for_take_taxi)
            return
        }
        CarryingActivity.start(
            this,
            CarryIntentData.createWithoutOrderId(
                mainMapVm.startPoint,
                mainMapVm.endPoint,
                mainMapVm.originPoint,
                0
            )
        )
    }

    /**
     * 根据订单状态提示用户或继续学生叫车
     */
    private fun refreshHomeOrderStatusUi(userOrder: UserOrderFormBean?) {
        DebugLog.infoWithTag(TAG, "查询订单状态 $userOrder")
        // A null order comes from a failed query. The failure toast is skipped while
        // userOrderTrigger is 0, and PassengerApp.activeOrderNo is cleared either way.
        if (userOrder == null) {
            if (orderVm.userOrderTrigger.value != 0)
                showToastRes(this, R.string.request_current_order_failed)
            PassengerApp.activeOrderNo = ""
            return
        }
        // Only a completed order lets a new school ride start. An open order puts its number in
        // PassengerApp.activeOrderNo and only shows a toast.
        if (userOrder.isCompleted) {
            //订单完成 继续校园招车
            PassengerApp.activeOrderNo = ""
            studentRequest()
        } else {
            PassengerApp.activeOrderNo = userOrder.orderNo ?: ""
            // The status key may be null; the call receives it as is.
            val isWaitingPay =
                OrderFormStatus.isWaitingPay(userOrder.orderCurrentStatus?.key)
            if (isWaitingPay) {
                toast("您有一笔订单待支付！")
            } else {
                toast("您有一笔订单进行中！")
            }
        }
    }

    private fun initView() {
        setSwitchStyle(switchDefault)

        // Goes through two permission requests, this one and the one inside startPeriodicLocation,
        // before locating restarts.
        iv_position.setOnClickListener {
            mapCurrentPositionPermissionExplainByContinuous()
        }

        view_titlebar.setLeftOnClickListener(object : OnLeftClickListener {
            override fun onLeftClick(
                view: View?
            ) {
                finish()
            }
        })

        // Only the row showing the user's position opens search: the start row when not switched
        // and the end row when switched. The school row ignores taps.
        ll_start.setDebouncedClickListener {
            if (switchDefault) return@setDebouncedClickListener
            mStartClick = true
            showSearchFragmentDialog(true)
        }

        ll_end.setDebouncedClickListener {
            if (!switchDefault) return@setDebouncedClickListener
            mStartClick = false
            showSearchFragmentDialog(false)
        }

        iv_student_info.setDebouncedClickListener {
            StudentInfoAddActivity.startActivity(this, type = "1")
        }

        // Flipping only swaps texts and styles; which end is the school is decided later, in
        // studentRequest, from this flag.
        tv_switch.setDebouncedClickListener {
            switchDefault = !switchDefault
            setSwitchStyle(switchDefault)
        }

        // Both objects are serialized as they are now; a null bean or location becomes the JSON
        // text "null".
        tv_monthCard.setDebouncedClickListener {
            val studentData = Gson().toJson(mStudentBean)
            val currentLocation = Gson().toJson(mCurrentlocation)
            MonthCardActivity.startActivity(this, studentData, currentLocation)
        }

        // Resets paging to the first page before querying. The chain is then userOrderForm
        // observer, refreshHomeOrderStatusUi, studentRequest if completed, selectedPoint observer,
        // and passengerInitiateOrder.
        tv_submit.setDebouncedClickListener {
            orderVm.pageIndex.value = 1
            orderVm.requestUserOrderForm(1)
        }
    }

    /**
     * Sorts the list in place, so the caller's list and recommendStopList both end up nearest
     * first. For example, distances 120, 40 and 300 become 40, 120 and 300, and the 40 stop gets
     * the default marker icon.
     */
    private fun addRecommendStopMarker(list: MutableList<RecommendStopInfo>) {
        DebugLog.infoWithTag(TAG, "推荐上车站点： " + list.size)
        recommendStopList = list
        if (list.size >= 2) {
            list.sortWith(DistanceComparator)
        }

        // Old markers and their info windows are removed before the new batch is drawn, so only
        // the latest search's stops stay on the map.
        for (marker in recommendMarkerList) {
            marker?.hideInfoWindow()
            marker?.remove()
        }
        recommendMarkerList.clear()
        // Index 0 is the nearest stop after sorting (or the only one) and keeps the layout's
        // default icon. Every other stop gets icon_recommend_stop. Each marker carries a bold
        // green label with its name.
        list.forEachIndexed { index, recommendStopInfo ->
            if (index == 0) {
                val markerInflate =
                    LayoutInflater.from(this).inflate(R.layout.adapter_map_marker, null)
                val infoView = TextView(this)
                infoView.text = recommendStopInfo.getName()
                infoView.setTextColor(Color.parseColor("#1ABE48"))
                infoView.textSize = 12f
                infoView.setShadowLayer(1f, 5f, 3f, Color.WHITE)
                infoView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                infoView.setBackgroundColor(0)
                val infoWindow: InfoWindow = InfoWindow(infoView, recommendStopInfo.getLocation(), -60)
                val markerOptions =
                    MarkerOptions().icon(BitmapDescriptorFactory.fromView(markerInflate))
                        .scaleX(0.8f).scaleY(0.8f)
                        .position(recommendStopInfo.getLocation()).anchor(0.5F, 0.5F)
                        .infoWindow(infoWindow)
                // The returned overlay is kept in recommendMarkerList so the next call can remove
                // it.
                val mRecommendStopMarker: Marker =
                    baiduMap?.addOverlay(markerOptions) as Marker
                recommendMarkerList.add(mRecommendStopMarker)
                DebugLog.infoWithTag(
                    TAG, "推荐上车站点经纬度 latLng:" + recommendStopInfo.getLocation()
                        .toString() + " " + recommendStopInfo.getAddress()
                )
                // A drawn nearest stop clears the empty-result flag.
                isRecommendChange = false
            } else {
                val markerInflate =
                    LayoutInflater.from(this).inflate(R.layout.adapter_map_marker, null)
                markerInflate.findViewById<ImageView>(R.id.iv_marker)
                    .setImageResource(R.drawable.icon_recommend_stop)
                val infoView = TextView(this)
                infoView.text = recommendStopInfo.getName()
                infoView.setTextColor(Color.parseColor("#1ABE48"))
                infoView.textSize = 12f
                infoView.setShadowLayer(1f, 5f, 3f, Color.WHITE)
                infoView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                infoView.setBackgroundColor(0)
                val infoWindow: InfoWindow = InfoWindow(infoView, recommendStopInfo.getLocation(), -60)
                val markerOptions =
                    MarkerOptions().icon(BitmapDescriptorFactory.fromView(markerInflate))
                        .scaleX(0.8f).scaleY(0.8f)
                        .position(recommendStopInfo.getLocation()).anchor(0.5F, 0.5F)
                        .infoWindow(infoWindow)
                val mRecommendStopMarker: Marker =
                    baiduMap?.addOverlay(markerOptions) as Marker
                recommendMarkerList.add(mRecommendStopMarker)
            }
        }
    }

    /**
     * Keeps the centre pin label and the position row text in step.
     */
    private fun addFixedCenterMarker(name: String) {
        mapCenterPlace?.setAddressName(name)
        addFixedCenterLocationMarker(name)
    }

    /**
     * setStartSpanText writes to whichever row holds the user's position, so the name lands in the
     * end row when switched.
     */
    private fun addFixedCenterLocationMarker(name: String) {
        mStarPointName = name
        setStartSpanText(name)
    }

    /**
     * A null point changes nothing. A null name becomes "": mStarPointName is then cleared, but
     * the visible row keeps its old text because empty names are ignored.
     */
    private fun updateStartPointInfoAndMarker(info: UseLatLonPoint?) {
        if (info != null) {
            mainMapVm.startPoint = info
            addFixedCenterMarker(info.locationName ?: "")
        }
    }

    /**
     * Stored separately from startPoint; studentRequest can replace startPoint with the school,
     * while originPoint still goes to CarryingActivity.
     */
    private fun updateOriginPoint(info: UseLatLonPoint?) {
        info?.apply {
            mainMapVm.originPoint = this
        }
    }

    /**
     * An empty answer leaves the previous markers on the map and jumps to the cached position.
     * isRecommendChange makes that jump's camera finish be ignored.
     */
    override fun onGetRecommendStopResult(result: RecommendStopResult?) {
        if (result == null || result.recommendStopInfoList.isNullOrEmpty()) {
            DebugLog.infoWithTag(
                TAG,
                "查询附近推荐上车点失败！！！！！！！"
            )
            isRecommendChange = true
            moveToLastLocation()
            return
        }
        addRecommendStopMarker(result.recommendStopInfoList)
    }

    /**
     * Stops locating and clears isAutomatic first, so the position the user picks is not
     * overwritten by a fix, and the camera moves that follow count as picks.
     */
    private fun showSearchFragmentDialog(isStart: Boolean) {
        isAutomatic = false
        stopPeriodicLocation()

        if (::searchFragment.isInitialized) {
            searchFragment.apply {
                // For end-row taps the dialog keeps whatever stops and mode it last received.
                if (mStartClick) {
                    setRecommendStops(recommendStopList.toMutableList())
                    setStartMode(isStart)
                }
                show(supportFragmentManager, MapSearchFragment::class.simpleName)
            }
        }
    }

    /**
     * One-shot locating through BaiduLocationListener, separate from helper. It first shows a
     * placeholder string, and its fix is the only place that sets mCurrentlocation. It updates the
     * start point but not the origin point.
     */
    fun mapCurrentPositionPermission() {
        val startName = getString(R.string.dingwweizhong)
        setStartPointText(startName)
        val locationListener = BaiduLocationListener(callback = object : LocationListener {
            override fun handleLocation(location: CurrentLocation) {
                mStarPointName = location.getDisplayAddress()
                setStartSpanText(location.getDisplayAddress())
                val point = UseLatLonPoint(
                    location.latitude,
                    location.longitude,
                    mStarPointName,
                    location.adCode
                )
                mCurrentlocation = point
                updateStartPointInfoAndMarker(point)

                val locData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    .direction(
                        location.bearing.parseFloatOrDefault(0.0f)
                    )
                    .latitude(location.latitude)
                    .longitude(location.longitude)
                    .build()
                // 设置定位数据
                baiduMap?.setMyLocationData(locData)
                isRecommendChange = false
                //位置移到当前位置
                moveToLocation(LatLng(location.latitude, location.longitude))
            }

            override fun handleErr(error: String?) {
                DebugLog.infoWithTag(TAG, "学生下单定位失败！！！！")
                moveToLastLocation()
            }
        })
        locationListener.startLocating()
    }

    /**
     * Uses the position last stored by onCameraChangeFinish (LocationCache). When
     * LocationCache.isDefaultLocation reports true the move is animated, otherwise the map jumps
     * directly; both end at zoom 19.
     */
    private fun moveToLastLocation() {
        val latLng = LocationCache.currentLocation()
        if (LocationCache.isDefaultLocation(latLng)) {
            baiduMap?.apply {
                animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 19f))
            }
        } else {
            baiduMap?.setMapStatus(
                MapStatusUpdateFactory.newLatLngZoom(
                    latLng,
                    19f
                )
            )
        }
    }

    /**
     * Animated move at zoom 18, one level wider than moveToLastLocation.
     */
    private fun moveToLocation(lng: LatLng) {
        baiduMap?.apply {
            animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(lng, 18f))
        }
    }

    /**
     * Registered only from the map-loaded callback, so camera moves before the map loads are never
     * handled here.
     */
    private fun setOnMapStatusChangeListener() {
        DebugLog.infoWithTag(TAG, "设置地图状态变化回调！！！！！")
        baiduMap?.apply {
            setOnMapStatusChangeListener(object :
                BaiduMap.OnMapStatusChangeListener {
                override fun onMapStatusChangeStart(mapStatus: MapStatus?) {
                }

                override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {
                }

                // Stops the centre pin animation while the user drags, not during marker-click or
                // automatic moves.
                override fun onMapStatusChange(mapStatus: MapStatus?) {
                    if (!mMarkerClick && !isAutomatic) {
                        runOnUiThread {
                            mapCenterPlace?.stopAnimations()
                        }
                    }
                }

                // Worked case: the user drags to a spot with no stops. onCameraChangeFinish runs,
                // the stop search comes back empty, isRecommendChange is set and
                // moveToLastLocation moves the camera. That move's finish is skipped here and the
                // flag is cleared below.
                override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
                    DebugLog.infoWithTag(
                        TAG,
                        "onCameraChangeFinish = " + mapStatus?.target
                    )
                    runOnUiThread {
                        mapCenterPlace?.expand()
                    }
                    if (!mMarkerClick) {
                        // Camera moves count as a picked position only after the user has touched
                        // the map or opened search (isAutomatic false), until locating starts again.
                        // Moves caused by location updates or an empty search are ignored here.
                        if (!isRecommendChange && !isAutomatic && mapStatus != null) {
                            mapStatus.target?.let {
                                onCameraChangeFinish(it)
                            }
                        }
                    } else {
                        // A marker-triggered move consumes the flag once; the next move is judged
                        // normally.
                        mMarkerClick = false
                    }
                    // Cleared after every finish, so an empty stop search suppresses only the one
                    // camera move that follows it.
                    isRecommendChange = false
                }
            })
            mZoom = getMapStatus()?.zoom
        }
    }

    /**
     * Caches the position first, so later fallbacks return here. It then fires two independent
     * requests: recommended stops, answered in onGetRecommendStopResult, and a reverse geocode
     * within a 1000 radius, answered in mGeoCoder's listener.
     */
    private fun onCameraChangeFinish(latLng: LatLng) {
        LocationCache.saveLocation(
            latLng.latitude.toString(),
            latLng.longitude.toString()
        )
        //查询推荐上车点
        geoCoderSearch?.requestRecommendStop(
            RecommendStopSearchOption().location(
                latLng
            )
        )
        mGeoCoder?.reverseGeoCode(
            ReverseGeoCodeOption().location(latLng).newVersion(1).radius(1000)
        )
    }

    /**
     * Empty names are ignored so the visible row is never blanked.
     */
    fun setStartSpanText(startName: String) {
        DebugLog.infoWithTag(TAG, "setStartSpanText  $startName")
        if (startName.isNotEmpty()) {
            if (switchDefault) tv_end_point.text = startName else
                tv_start_point.text = startName
        }
    }

    private fun setStartPointText(startName: String) {
        DebugLog.infoWithTag(TAG, "startPointText  $startName")
        if (startName.isNotEmpty()) {
            if (switchDefault) tv_end_point.text = startName else
                tv_start_point.text = startName
        }
    }

    /**
     * Asks for location and storage, then runs a single fix through mapCurrentPositionPermission
     * instead of continuous locating.
     */
    private fun mapCurrentPositionPermissionExplain() {
        PermissionRequest.with(this)
            .request(
                getString(R.string.map_current_position_explain),
                object : PermissionResultCallback() {
                    override fun isNeedRequest() {
                        super.isNeedRequest()
                        moveToLastLocation()
                    }

                    override fun accept(
                        ungrantedPermissions: MutableList<String>?,
                        permissionPass: Boolean
                    ) {
                        super.accept(ungrantedPermissions, permissionPass)
                        mapCurrentPositionPermission()
                    }
                },
                PermissionRequest.TYPE_LOCATION, PermissionRequest.TYPE_STORAGE
            )
    }

    /**
     * The locate button's path; on acceptance it hands over to startPeriodicLocation, which asks
     * for location permission again.
     */
    private fun mapCurrentPositionPermissionExplainByContinuous() {
        PermissionRequest.with(this)
            .request(
                getString(R.string.map_current_permission),
                object : PermissionResultCallback() {
                    override fun isNeedRequest() {
                        super.isNeedRequest()
                        moveToLastLocation()
                    }

                    override fun accept(
                        ungrantedPermissions: MutableList<String>?,
                        permissionPass: Boolean
                    ) {
                        super.accept(ungrantedPermissions, permissionPass)
                        startPeriodicLocation()
                    }
                },
                PermissionRequest.TYPE_LOCATION
            )
    }

    /**
     * Switched: start row shows the school at 14, end row shows the position at 18 and gets the
     * 1dp elevation. Unswitched reverses this. The larger, raised row is the one whose tap opens
     * search.
     */
    private fun setSwitchStyle(switchState: Boolean) {
        if (switchState) {
            tv_start_point.text = mEndPointName
            tv_end_point.text = mStarPointName

            tv_start_point.textSize = 14f
            tv_end_point.textSize = 18f

            crv_start_root.cardElevation = 0f
            crv_end_root.cardElevation = DensityUtils.dpToPx(this, 1f).toFloat()

            iv_start_school.setVisible(enable = true)
            iv_end_school.setVisible(enable = false)
        } else {
            tv_start_point.text = mStarPointName
            tv_end_point.text = mEndPointName

            tv_start_point.textSize = 18f
            tv_end_point.textSize = 14f

            crv_start_root.cardElevation = DensityUtils.dpToPx(this, 1f).toFloat()
            crv_end_root.cardElevation = 0f

            iv_start_school.setVisible(enable = false)
            iv_end_school.setVisible(enable = true)
        }
        switchLocation(switchState)
    }

    private fun switchLocation(switchState: Boolean) {
    }

    /**
     * Unregisters only receivers that were created, and releases the helper's location client
     * before destroying the search objects.
     */
    override fun onDestroy() {
        screenStateReceiver?.let { unregisterReceiver(it) }
        locationModeReceiver?.let { unregisterReceiver(it) }
        destroyLocation()

        mGeoCoder?.destroy()
        geoCoderSearch?.destroy()

        super.onDestroy()
    }

    private fun destroyLocation() {
        helper.releaseLocationClient()
    }

    /**
     * Registered in initData, before the map loads. Screen-on goes through startPeriodicLocation,
     * which sets isAutomatic back to true, so the camera follows fixes again even after the user
     * picked a spot.
     */
    private fun setupScreenStateReceiver() {
        screenStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    Intent.ACTION_SCREEN_OFF -> {
                        stopPeriodicLocation()
                        Log.d(TAG, "Screen OFF - Stop location")
                    }

                    Intent.ACTION_SCREEN_ON -> {
                        startPeriodicLocation()
                        Log.d(TAG, "Screen ON - Start location")
                    }
                }
            }
        }

        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        registerReceiver(screenStateReceiver, filter)
    }

    private fun getPermissionCornerDialog(): AlertDialogBuilder? {
        // A single dialog instance is kept, so onLocationEnabled can dismiss the same prompt
        // that getStopDialog showed.
        if (mPermissionCornerDialog == null) {
            mPermissionCornerDialog = AlertDialogBuilder(this)
        }
        return mPermissionCornerDialog
    }

    /**
     * 监听位置信息开关的广播接收器
     */
    private fun setupLocationModeReceiver() {
        // Both checks run on every change; with the switch off only the first acts, and with it on
        // only the second.
        locationModeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == LocationManager.MODE_CHANGED_ACTION) {
                    // 位置模式改变后再次检测
                    onLocationDisabled()
                    onLocationEnabled()
                }
            }
        }
        val filter = IntentFilter(LocationManager.MODE_CHANGED_ACTION)
        registerReceiver(locationModeReceiver, filter)
    }

    /**
     * 检查位置服务是否开启
     */
    private fun onLocationDisabled() {
        if (!isLocationEnabled(this)) {
            // 停止定位
            stopPeriodicLocation()
            getStopDialog()
            // 移动至最后的坐标点
            moveToLastLocation()
        }
    }

    /**
     * 检查位置服务是否开启
     */
    private fun onLocationEnabled() {
        if (isLocationEnabled(this)) {
            // 开启定位
            startPeriodicLocation()

            getPermissionCornerDialog()?.dismiss()
        }
    }

    /**
     * On API 28 and later LocationManager answers directly. Older versions read LOCATION_MODE, and
     * a missing setting counts as disabled.
     */
    private fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager.isLocationEnabled // API 28+ 使用直接方式
        } else {
            // 低于 API 28 使用 Settings.Secure
            try {
                Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                ) != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * 提示用户开启位置服务
     */
    private fun getStopDialog() {
        // Reuses the single builder from getPermissionCornerDialog, so repeated calls configure
        // and show the same prompt again. Its button closes it through DialogDismissListener.
        getPermissionCornerDialog()?.setTitle("提示")
            ?.setMessage("需要获取您的地理位置，请在设置中打开定位，否则叫车功能将无法正常使用")
            ?.build(DialogDismissListener)
            ?.show()
    }

    /**
     * 按切换状态决定学校作为起点还是终点，并发起叫车
     */
    private fun studentRequest() {
        // The school point comes from mStudentBean; missing coordinates become 0.0. Unswitched:
        // startPoint becomes mCurrentlocation if set, and the school becomes the end. Switched:
        // the school replaces startPoint, and the old start (the user's position) becomes the end.
        val originalStart = UseLatLonPoint(
            mStudentBean?.latitude.parseDoubleOrDefault(0.0),
            mStudentBean?.longitude.parseDoubleOrDefault(0.0),
            mStudentBean?.schoolName
        )
        val startLocation = if (switchDefault) {
            val originalEnd = mainMapVm.startPoint
            mainMapVm.startPoint = originalStart
            originalEnd
        } else {
            mCurrentlocation?.let { mainMapVm.startPoint = it }
            originalStart
        }
        // The selectedPoint observer in initViewModelObserve copies this into endPoint and goes
        // on to start the order.
        mainMapVm.setSelectedPoint(startLocation)
    }

    /**
     * 关闭提示弹窗
     */
    object DialogDismissListener : AlertDialogBuilder.OnDialogClickListener {
        override fun dismissDialog(dialog: Dialog?) {
            dialog?.dismiss()
        }
    }

    /**
     * 按距离升序排列
     */
    object DistanceComparator : Comparator<RecommendStopInfo> {
        override fun compare(origin: RecommendStopInfo, tar: RecommendStopInfo): Int {
            val originDistance = origin.distance
            val tarDistance = tar.distance
            return originDistance.compareTo(tarDistance)
        }
    }
}
