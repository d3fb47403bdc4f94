/*
 * Lets the user pick a site on a Baidu map, either by moving the map or by tapping a recommended
 * stop, and posts the chosen PoiInfo on AppEvent.bus when they confirm. Locating runs once the map
 * has loaded and again on every resume, and it animates the camera. Each settled camera move is
 * cached in LocationCache and, while reverseGeocodeEnabled is true, reverse-geocoded. The geocode
 * result fills centerPoint and selectedPoi and starts a recommended-stop search, whose stops
 * become map markers and list rows headed by the center point itself. Tapping a row copies it into
 * selectedPoi and pans the map with reverseGeocodeEnabled cleared, so that pan cannot overwrite
 * the choice; touching the map sets it again.
 */
package com.quavotia.taxipassenger.ui.activity.selectsite

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.ext.getDisplayName
import app.ext.initBaiduMap
import app.ext.setupMapView
import app.ui.IntervalGate
import app.util.unboxOrDefault
import app.util.parseFloatOrDefault
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CurrentLocation
import com.quavotia.taxipassenger.data.UseLatLonPoint
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.utils.BaiduLocationListener
import com.quavotia.taxipassenger.utils.DebugLog
import com.quavotia.taxipassenger.utils.LocationCache
import com.quadedex.respository.eventbus.AppEvent
import kotlinx.android.synthetic.main.activity_select_site.*
import webbridge.LocationListener

/**
 * Serves as the list's item-click listener and the recommended-stop listener; the GeoCoder built
 * in initMapView is given its own anonymous listener rather than this class.
 */
class SelectSiteActivity : BaseActivity(), OnGetRecommendStopResultListener,
    OnItemClickListener, OnGetGeoCoderResultListener {

    companion object {
        /**
         * Passes the boolean under the key "isStart", which initData reads back with false as the
         * default.
         */
        fun start(context: Activity, type: Boolean) {
            context.startActivity(Intent(context, SelectSiteActivity::class.java).apply {
                putExtra("isStart", type)
            })
        }
    }

    private val TAG = "SelectSiteActivity"

    // 地图相关
    private lateinit var centerPoint: UseLatLonPoint //当前点的数据
    private var baiduMap: BaiduMap? = null
    private var firstLocation: Boolean = false //是否是第一次定位

    private var recommendStopSearch: RecommendStopSearch? = null
    private var adapter: SelectSiteAdapter? = null

    private var geoCoder: GeoCoder? = null

    /**
     * Starts as an empty PoiInfo, not null, so confirming before any geocode result or row tap
     * posts that empty object.
     */
    private var selectedPoi: PoiInfo? = PoiInfo()

    // 标记：是否需要执行逆地理编码（选择推荐站点时不需要）
    private var reverseGeocodeEnabled = true

    override fun getContentView(): Int {
        return R.layout.activity_select_site
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).init()
    }

    override fun initData(savedInstanceState: Bundle?) {
        val type = intent.getBooleanExtra("isStart", false)
        initMapView()
        initRecycler()

        bindClickListeners()
    }

    private fun initRecycler() {
        selectSiteRecycler.layoutManager = LinearLayoutManager(this)
        adapter = SelectSiteAdapter()
        selectSiteRecycler.adapter = adapter
        // Row taps arrive in this activity's onItemClick.
        adapter?.setOnItemClickListener(this)
    }

    private fun bindClickListeners() {
        selectSiteConfirm.setOnClickListener {
            // Posts the single PoiInfo instance that the geocode listener and onItemClick keep
            // updating in place; no shown code sets it to null.
            selectedPoi?.let { poi -> AppEvent.bus.post(poi) }
            finish()
        }

        iv_select_site_location.setOnClickListener {
            // The same IntervalGate check guards this button, the back button and onItemClick; a
            // false result drops the click.
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            mapCurrentPositionPermission()
        }

        iv_select_site_back.setOnClickListener {
            if (!IntervalGate.isIntervalElapsed()) return@setOnClickListener
            finish()
        }
    }

    private fun initMapView() {
        // Every later map call goes through ?. so a null map turns those calls into no-ops.
        baiduMap = select_site_map.map
        setupMapView(select_site_map, this)

        // 初始化GeoCoder
        geoCoder = GeoCoder.newInstance()
        // This anonymous listener receives geoCoder results. It updates centerPoint, the address
        // label and selectedPoi, then asks for recommended stops around the same coordinate.
        geoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(result: GeoCodeResult?) {}
            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                // Null or failed results are ignored, so centerPoint, the label and selectedPoi
                // keep the values from the last successful result.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    DebugLog.infoWithTag(
                        TAG,
                        "onGetReverseGeoCodeResult  " + result.toString()
                    );

                    // A missing location falls back to 0.0 for both coordinates, and that pair
                    // then feeds centerPoint, the stop search and selectedPoi.
                    val longitude = result.location?.longitude ?: 0.0
                    val latitude = result.location?.latitude ?: 0.0
                    val title = result.getDisplayName()

                    DebugLog.infoWithTag(TAG ,"onGetReverseGeoCodeResult title = $title longitude:$longitude latitude: $latitude")

                    // centerPoint is assigned here, before the recommended-stop request below.
                    // onGetRecommendStopResult reads this lateinit field, so moving the request
                    // above this line risks an uninitialised access.
                    centerPoint =
                        UseLatLonPoint(latitude, longitude, title, result.adcode.toString(),result.address)
                    // updateStartPointInfoAndMarker and displayAddress both set the address label
                    // from the same title, so the label shows title either way.
                    updateStartPointInfoAndMarker(centerPoint)
                    updateDragerPointInfo(centerPoint)

                    displayAddress(title)

                    // 请求推荐上车点
                    val rSearchOption = RecommendStopSearchOption()
                    val latLng = LatLng(latitude, longitude)
                    rSearchOption.location(latLng)
                    // The reply is handled by onGetRecommendStopResult, which puts centerPoint in
                    // front of the stops, so a non-empty reply lists this geocoded point first.
                    recommendStopSearch?.requestRecommendStop(rSearchOption)

                    // The uid comes from centerPoint, so confirming at this stage posts the
                    // geocoded point rather than a stop.
                    selectedPoi?.name = title
                    selectedPoi?.location = LatLng(latitude, longitude)
                    selectedPoi?.address = result.address
                    selectedPoi?.uid = centerPoint.uId


                }
            }
        })

        baiduMap?.let { initBaiduMap(it, this) }

        // The status-change listener is installed only after the map loads, so camera moves before
        // then start no geocoding; locating is started here and again in every onResume.
        baiduMap?.setOnMapLoadedCallback {
            // 地图初始化完成
            DebugLog.infoWithTag(TAG ,"首页地图加载完成！！！！！！！")
            setOnMapStatusChangeListener()
            mapCurrentPositionPermission()
        }

        // Any touch re-enables geocoding so the next settled drag replaces a row picked in
        // onItemClick, and moves the highlight back to row 0, which holds the center point.
        baiduMap?.setOnMapTouchListener {
            reverseGeocodeEnabled = true
            try {
                adapter?.setSelectedPosition(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        selectMapPlaceView.resetIcons()

        // Results go to onGetRecommendStopResult on this activity.
        recommendStopSearch = RecommendStopSearch.newInstance()
        recommendStopSearch?.setOnGetRecommendStopResultListener(this)
    }

    private fun displayAddress(displayName: String) {
        selectMapPlaceView?.setAddressName(displayName)
    }

    /**
     * Holds the markers from the latest stop result; addRecommendStopMarker removes and clears
     * them before drawing, so only one result's markers are on the map.
     */
    var recommendMarkers = mutableListOf<Marker>()

    /**
     * Sorts stops by ascending distance; distances 120, 40, 300 become 40, 120, 300.
     */
    internal object DistanceComparator : Comparator<RecommendStopInfo> {
        override fun compare(d1: RecommendStopInfo, d2: RecommendStopInfo): Int {
            return d1.distance.compareTo(d2.distance)
        }
    }


    /**
     * Sorts the passed list in place, so the SDK result list that onGetRecommendStopResult later
     * gives the adapter follows the same nearest-first order as the markers.
     */
    private fun addRecommendStopMarker(stopInfoList: MutableList<RecommendStopInfo>?) {
        DebugLog.infoWithTag(TAG ,"推荐上车站点： " + stopInfoList?.size)

        // Null or empty input returns before the old markers are removed, leaving them on the map.
        if (stopInfoList.isNullOrEmpty()) return
        // 对RecommendStopInfo进行排序
        if (stopInfoList.size >= 2) {
            stopInfoList.sortWith(DistanceComparator)
        }

        //先remove其他的onMarker
        for (mark in recommendMarkers) {
            mark?.apply {
                hideInfoWindow()
                remove()
            }
        }
        recommendMarkers.clear()
        // 添加新的推荐Marker/infoWindow
        for ((index, stopInfo) in stopInfoList.withIndex()) {
            // Index 0 is the nearest stop after sorting and keeps the layout's own icon; every
            // other stop swaps iv_title_icon for map_down_point_icon, with the same green bold
            // label.
            if (index == 0) {
                val markerView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_marker_home_pick_up_point_selected, null)
                val textView = TextView(this)
                textView.text = stopInfo.name
                textView.setTextColor(Color.parseColor("#1ABE48"))

                textView.textSize = 12f
                textView.setShadowLayer(1F, 5F, 3F, Color.WHITE)
                textView.apply {
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }

                textView.setBackgroundColor(Color.TRANSPARENT)
                // The stop name is attached as the marker's info window at the stop's location,
                // with an offset of -60.
                val infoWindow = InfoWindow(textView, stopInfo.location, -60)

                // Anchor (0.5, 0.5) centres the icon, scaled to 0.8, on the stop's location.
                val markerOptions =
                    MarkerOptions().icon(BitmapDescriptorFactory.fromView(markerView))
                        .scaleX(0.8f).scaleY(0.8f).position(stopInfo.location)
                        .anchor(0.5f, 0.5f).infoWindow(infoWindow)

                val marker = baiduMap?.addOverlay(markerOptions) as Marker
                // Kept so the next result can hide its info window and remove it.
                recommendMarkers.add(marker)
                firstLocation = false

                DebugLog.infoWithTag(TAG ,"推荐上车站点经纬度 latLng:" + stopInfo.location + " " + stopInfo.address)
            } else {
                val markerView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_marker_home_pick_up_point_selected, null)
                markerView.findViewById<ImageView>(R.id.iv_title_icon).setImageResource(R.drawable.map_down_point_icon)

                val textView = TextView(this)
                textView.text = stopInfo.name
                textView.setTextColor(Color.parseColor("#1ABE48"))

                textView.textSize = 12f
                textView.setShadowLayer(1F, 5F, 3F, Color.WHITE)
                textView.apply {
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }

                textView.setBackgroundColor(Color.TRANSPARENT)


                val infoWindow = InfoWindow(textView, stopInfo.location, -60)

                val markerOptions =
                    MarkerOptions().icon(BitmapDescriptorFactory.fromView(markerView)).scaleX(
                        0.8f
                    ).scaleY(0.8f).position(stopInfo.location).anchor(0.5f, 0.5f).infoWindow(
                        infoWindow
                    )

                val marker = baiduMap?.addOverlay(markerOptions) as Marker
                recommendMarkers.add(marker)
            }

        }


    }

    /**
     * Draws markers from the sorted stops first, then inserts the current centerPoint at index 0
     * of that same list; with stop distances 40 and 120 the rows are center, 40, 120, while
     * markers exist only for the two stops.
     */
    override fun onGetRecommendStopResult(result: RecommendStopResult?) {
        result?.let {
            // A reply with no stops leaves both the markers and the list rows from the previous
            // reply.
            if (it.recommendStopInfoList.isNullOrEmpty()) return
            addRecommendStopMarker(result.recommendStopInfoList)
            val defaultInfo: RecommendStopInfo = RecommendStopInfo().apply {
                // centerPoint is read when the reply arrives, so a newer geocode result may
                // already have replaced the point that the search was made for.
                id = centerPoint.uId
                name = centerPoint.locationName
                address = centerPoint.address
                location = LatLng(centerPoint.latitude, centerPoint.longitude)
            }
            result.recommendStopInfoList.add(0,defaultInfo)
            adapter?.setNewInstance(result.recommendStopInfoList)
        }
    }

    /**
     * Unlike the listener registered in initMapView, this handler only refreshes the label and
     * selectedPoi; it neither sets centerPoint nor requests recommended stops.
     */
    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            DebugLog.infoWithTag(
                TAG,
                "onGetReverseGeoCodeResult  " + result.toString()
            );

            val longitude = result.location?.longitude ?: 0.0
            val latitude = result.location?.latitude ?: 0.0
            val title = result.getDisplayName()

            DebugLog.infoWithTag(TAG ,"onGetReverseGeoCodeResult title = $title longitude:$longitude latitude: $latitude")

            updateStartPointInfoAndMarker(
                UseLatLonPoint(latitude, longitude, title, result.adcode.toString())
            )

            selectedPoi?.name = title
            selectedPoi?.location = LatLng(latitude, longitude)
            selectedPoi?.address = result.address
            selectedPoi?.uid = "pointName.uid"


        }
    }
    private fun updateDragerPointInfo(point: UseLatLonPoint) {
    }

    /**
     * A null point leaves the label alone; a null locationName sets it to an empty string.
     */
    private fun updateStartPointInfoAndMarker(point: UseLatLonPoint?) {
        DebugLog.infoWithTag(TAG ,"updateStartPointInfoAndMarker ${point?.locationName}")
        point?.apply {
            selectMapPlaceView?.setAddressName(this.locationName ?: "")
        }
    }

    /**
     * Row 0 is the center point inserted by onGetRecommendStopResult, so tapping it reselects the
     * geocoded point.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!IntervalGate.isIntervalElapsed()) return
        if (adapter is SelectSiteAdapter) {
            adapter.setSelectedPosition(position)
            // Cleared before the pan below, so onCameraChangeFinish for that move saves the
            // location but skips a reverse geocode that would overwrite selectedPoi.
            reverseGeocodeEnabled = false

            val poi: RecommendStopInfo = adapter.getItem(position)
            // Fields are copied into the existing PoiInfo rather than replacing it, so the confirm
            // button posts this choice.
            selectedPoi?.apply {
                this.name = poi.name
                this.location = poi.location
                this.address = poi.address
                this.uid = poi.id
            }

            //地图中心跳转过去
            baiduMap?.animateMapStatus(
                MapStatusUpdateFactory.newLatLng(
                    LatLng(
                        selectedPoi?.location?.latitude.unboxOrDefault(),
                        selectedPoi?.location?.longitude.unboxOrDefault()
                    )
                )
            )

            // 更新地址显示
            val displayName = selectedPoi?.name
            displayAddress(displayName.toString())



        }
    }

    /**
     * The MapView is given the activity's pause, resume and destroy calls.
     */
    override fun onPause() {
        super.onPause()
        select_site_map.onPause()
    }

    override fun onResume() {
        super.onResume()
        select_site_map.onResume()
        // Locating again on every resume re-centres the map, and that move can start a new geocode
        // if geocoding is enabled.
        mapCurrentPositionPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both search objects are released along with the map view.
        recommendStopSearch?.destroy()
        geoCoder?.destroy()
        select_site_map.onDestroy()
    }

    /**
     * Success sets the map's location data and animates to zoom 18; failure falls back to the
     * cached position at zoom 19. Either camera move ends in onCameraChangeFinish.
     */
    fun mapCurrentPositionPermission() =
        BaiduLocationListener(callback = object : LocationListener {
            override fun handleErr(err: String?) {
                moveToLastLocation()
            }

            override fun handleLocation(location: CurrentLocation) {
                DebugLog.infoWithTag(
                    TAG ,
                    "初始化定位位置 addressName:" + location.addressName + " latitude:" + location.latitude + " longitude:" + location.longitude
                )

                firstLocation = false
                val build = MyLocationData.Builder()
                    .accuracy(location.radius) // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.bearing.parseFloatOrDefault())
                    .latitude(location.latitude)
                    .longitude(location.longitude).build()
                baiduMap?.setMyLocationData(build)
                moveToLocation(LatLng(location.latitude, location.longitude))

            }

        }).startLocating()

    /**
     * LocationCache holds the last settled camera target saved by onCameraChangeFinish; a
     * non-default cached point is jumped to without animation, the default one is animated to,
     * both at zoom 19.
     */
    private fun moveToLastLocation() {
        val latLng = LocationCache.currentLocation()
        if (!LocationCache.isDefaultLocation(latLng)) {
            baiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 19.0f))
        } else {
            baiduMap?.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 19.0f))
        }

    }

    //移动地图到当前定位位置
    private fun moveToLocation(latLng: LatLng) {
        baiduMap?.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 18.0f))

    }

    override fun onGetGeoCodeResult(result: GeoCodeResult?) {

    }

    /**
     * 地图状态变化完成处理
     */
    private fun onCameraChangeFinish(latLng: LatLng) {
        DebugLog.infoWithTag(TAG ,"地图状态变化完成！！！！！！" + latLng.latitude + "," + latLng.longitude)

        // Saved on every settled move, even when geocoding is skipped, so moveToLastLocation
        // returns to the last place the map rested.
        LocationCache.saveLocation(latLng.latitude.toString(), latLng.longitude.toString())

        // 只有在需要坐标转地址（如拖动地图）时才进行逆地址编码
        if (reverseGeocodeEnabled) {
            // 请求逆地址编码
            val mReverseGeoCodeOption =
                ReverseGeoCodeOption()
                    .location(latLng)
                    .newVersion(1)
                    .radius(1000)

            // The reply arrives in the anonymous listener registered in initMapView.
            geoCoder?.reverseGeoCode(mReverseGeoCodeOption)
        }
    }

    private fun setOnMapStatusChangeListener() {
        DebugLog.infoWithTag(TAG ,"设置地图状态变化回调！！！！！！！")
        // Both onMapStatusChangeStart overloads only log.
        baiduMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(status: MapStatus?) {
                DebugLog.infoWithTag(TAG ,"onMapStatusChangeStart")
            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
                DebugLog.infoWithTag(TAG ,"onMapStatusChangeStart")
            }

            override fun onMapStatusChange(status: MapStatus?) {
                DebugLog.infoWithTag(TAG ,"onMapStatusChange")
                // Wrapped in runOnUiThread so the view call runs on the main thread.
                runOnUiThread {
                    selectMapPlaceView?.stopAnimations()
                }

            }

            override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
                // Runs on every finished move, even when mapStatus or its target is null; only the
                // geocode path needs the target.
                selectMapPlaceView?.expand()

                mapStatus?.apply { target?.let { onCameraChangeFinish(it) } }

            }


        })
    }
}
