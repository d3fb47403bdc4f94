/*
 * Manages Baidu map overlays for one taxi trip: start and end pins with name labels, walking or
 * driving routes found by search, and a driver trajectory polyline. Callers set startPoint,
 * endPoint and baiduMap first, because the show, search and camera methods read those fields at
 * the moment they run. Route searches are asynchronous: a RoutePlanSearch listener draws the first
 * route line it gets and then calls adjustCamera to frame the stored points. drawTrajectory keeps
 * lastIndex between calls so it can skip drawing when the driver has not moved along the route,
 * and redraw resets that index after clearing the map. As a LifecycleObserver, it clears the trace
 * overlay and the map on ON_DESTROY.
 */
package com.quavotia.taxipassenger.utils

import android.location.Location
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.ext.addMarker
import app.ext.addMarkerWithIcons
import app.ext.removeMarker
import app.ext.removeTraceOverlay
import app.ext.toLatLng
import app.ext.toPlanNode
import app.taxi.ui.CallTaxiView
import app.ui.ScreenUtils
import util.CollectionUtils
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MultiPointItem
import com.baidu.mapapi.map.MultiPointOption
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.track.TraceOverlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRouteLine
import com.baidu.mapapi.search.route.DrivingRoutePlanOption
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteLine
import com.baidu.mapapi.search.route.WalkingRoutePlanOption
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.DriverTrajectory
import com.quavotia.taxipassenger.data.UseLatLonPoint

/**
 * Once the instance is added to a lifecycle, onActivityDestroy runs when that lifecycle reaches
 * ON_DESTROY.
 */
class BCarryingHelper : LifecycleObserver {
    constructor (context: Context) {
        this.context = context
    }

    /**
     * Delegates to the primary constructor for context and then stores the map; baiduMap is a
     * public var, so it can also be set later.
     */
    constructor (context: Context, map: BaiduMap?) : this(context) {
        baiduMap = map
    }

    private val context: Context
    var baiduMap: BaiduMap? = null

    /**
     * These ids are updated each time a show method replaces a pin; refreshMarkers replaces pins
     * but leaves the ids as they were.
     */
    private var startMarkerId: String? = null
    private var endMarkerId: String? = null

    /**
     * Each point has a pin and a separate name-label marker. Methods remove the old marker before
     * adding the new one, so repeated calls do not stack copies.
     */
    private var startMarker: Marker? = null
    private var startLabelMarker: Marker? = null
    private var endMarker: Marker? = null
    private var endLabelMarker: Marker? = null

    var startPoint: UseLatLonPoint? = null
    var endPoint: UseLatLonPoint? = null

    private var lastLocation: Location? = null

    private var traceOverlay: TraceOverlay? = null
    /**
     * Set by drawTrajectory to the last point of the full flattened trajectory, not to the last
     * point of the part that is drawn.
     */
    private var routeCenter: LatLng? = null

    private var markers = mutableListOf<Marker>()

    /**
     * Width handed to PolylineOptions.width for each trajectory polyline.
     */
    private var lineWidth = 60
    private var autoFit = true

    private var trajectoryPoints = mutableListOf<LatLng>()

    /**
     * Index in the flattened trajectory list where the current point sat on the previous
     * drawTrajectory call. -1 means nothing has been drawn yet, and redraw sets it back to -1
     * after clearing the map.
     */
    private var lastIndex = -1

    private var zoomLevel = 16.0f

    private var minDistance = 300
    // 加载图片帧
    private val positionFrames = ArrayList<BitmapDescriptor>(26)

    /**
     * Each descriptor is built lazily on first read, so its drawable is decoded only if something
     * uses it.
     */
    private val defaultIcon by lazy {
        BitmapDescriptorFactory.fromResource(R.drawable.route_texture)
    }

    private val trackIcon by lazy {
        BitmapDescriptorFactory.fromResource(R.drawable.route_track)
    }


    private val startIcon by lazy {
        BitmapDescriptorFactory.fromResource(R.drawable.route_start_icon)
    }

    private val endIcon by lazy {
        BitmapDescriptorFactory.fromResource(R.drawable.route_end_icon)
    }

    /** 显示路线规划 **/
    fun showDrivingRoute(drivingRouteLine: DrivingRouteLine) {
        // The new overlay becomes the map's marker click listener and replaces any earlier
        // listener. Earlier route overlays are not removed here.
        val overlay = DrivingRouteOverlay(baiduMap)
        baiduMap?.setOnMarkerClickListener(overlay)
        overlay.setData(drivingRouteLine)
        overlay.render() //添加到地图
        overlay.zoomToFit(20, 20, 20, 200)
    }

    /** 显示路线规划 **/
    fun showWalkingRoute(walkingRouteLine: WalkingRouteLine) {
        // Same flow as showDrivingRoute, but with a walking overlay.
        val overlay = WalkingRouteOverlay(baiduMap)
        baiduMap?.setOnMarkerClickListener(overlay)
        overlay.setData(walkingRouteLine)
        overlay.render() //添加到地图
        overlay.zoomToFit(20, 20, 20, 200)
    }

    /** 步行规划 **/
    fun searchWalkingRoute(enStartpoint: UseLatLonPoint, startPoint: UseLatLonPoint) {
        // Plans a walk from enStartpoint to the startPoint parameter, which shadows the field. Of
        // all the listener callbacks, only the walking one does anything.
        val routeSearch = RoutePlanSearch.newInstance()
        val param = WalkingRoutePlanOption()
        param.from(enStartpoint.toPlanNode())
            .to(startPoint.toPlanNode())
        routeSearch.setOnGetRoutePlanResultListener(object : OnGetRoutePlanResultListener {
            override fun onGetWalkingRouteResult(result: WalkingRouteResult?) {
                // Only the first route line is drawn. A null or empty result leaves the map
                // unchanged.
                if (result != null && CollectionUtils.isNotEmpty(result.routeLines)) {
                    val route = result.routeLines[0]
                    if (route != null) {
                        showWalkingRoute(route)
                        // adjustCamera reads the startPoint and endPoint fields rather than this
                        // search's arguments, so the final view frames the stored trip points.
                        adjustCamera()
                    }
                }
            }

            override fun onGetBikingRouteResult(result: BikingRouteResult?) {

            }

            override fun onGetDrivingRouteResult(result: DrivingRouteResult?) {
            }

            override fun onGetIndoorRouteResult(result: IndoorRouteResult?) {
            }

            override fun onGetMassTransitRouteResult(result: MassTransitRouteResult?) {
            }

            override fun onGetTransitRouteResult(result: TransitRouteResult?) {
            }
        })
        routeSearch.walkingSearch(param)
    }

    fun showEndPoint() {
        // The marker is drawn only when isEmpty() is not true. A null endPoint also gets through,
        // with a null position.
        if (endPoint?.isEmpty() == true) return
        baiduMap?.let { map ->
            val endLatLng = endPoint?.toLatLng()
            endMarker?.hideInfoWindow()
            endMarker?.remove()
            // The old end pin and label are removed before their replacements are added.
            endMarker = map.addMarker(
                resId = R.mipmap.ic_map_end,
                position = endLatLng,
            )
            endMarkerId = endMarker?.id
            endLabelMarker?.hideInfoWindow()
            endLabelMarker?.remove()
            endLabelMarker = createNameMarker(endPoint?.locationName, endLatLng)
            // setMapStatus jumps straight to the end point at zoom 18, with no animation.
            map.setMapStatus(
                MapStatusUpdateFactory.newLatLngZoom(
                    endLatLng,
                    18f)
            )
        }
    }

    // 显示终点信息标记
    fun showEndPointInfo(infoX: Int, infoY: Int) {
        // Replaces the end pin with a CallTaxiView built from the name and the two offsets. The
        // name label is removed and not created again.
        if (endPoint?.isEmpty() == true) return
        val endView = CallTaxiView(context)
        endView.setCallTaxiInfo(endPoint?.locationName ?: "", infoX.toFloat(), infoY.toFloat())
        val endLatLng = endPoint?.toLatLng()

        baiduMap?.let { map ->
            endLabelMarker?.hideInfoWindow()
            endMarker?.remove()
            endMarker = map.addMarker(
                view = endView,
                position = endLatLng,
                )
            endMarkerId = endMarker?.id
            endLabelMarker?.hideInfoWindow()
            endLabelMarker?.remove()
        }

    }

    /**
     * Inflates the label layout, puts the name in its text view and adds it as a view marker.
     * Anchor (0.5, 0) places the label's top-centre on the position, so the label hangs below the
     * point.
     */
    fun createNameMarker(name: String?, position: LatLng?): Marker? {
        val userArriveView = View.inflate(context, R.layout.view_location_name, null)
        val locationNameTv = userArriveView.findViewById<TextView>(R.id.tv_location_name)
        locationNameTv.text = name
        return baiduMap.addMarker(
            view = userArriveView,
            position = position,
            anchorU = 0.5f,
            anchorV = 0f
        )
    }

    /**
     * Rebuilds every marker from the stored points, for example after the map has been cleared.
     * The end marker is added only when isEmpty() is exactly false, so a null endPoint gets none.
     */
    fun refreshMarkers() {
        // Labels are rebuilt for both points even when a point is null; createNameMarker then gets
        // a null name and a null position.
        removeMarker(startLabelMarker)
        startLabelMarker = createNameMarker(startPoint?.locationName, startPoint?.toLatLng())
        removeMarker(endLabelMarker)
        endLabelMarker = createNameMarker(endPoint?.locationName, endPoint?.toLatLng())
        removeMarker(startMarker)
        // The start pin is added with no isEmpty check, unlike the end pin below.
        startMarker = baiduMap?.addMarker(
            resId = R.drawable.ic_trip_start_marker,
            position = startPoint?.toLatLng(),
            anchorV = 0.5f
        )
        removeMarker(endMarker)
        if (endPoint?.isEmpty() == false) {
            endMarker = baiduMap?.addMarker(
                resId = R.drawable.ic_trip_end_marker,
                position = endPoint?.toLatLng(),
                anchorV = 0.5f
            )
        }

    }

    fun showStartPoint() {
        // As with endPoint in showEndPoint, a null startPoint passes this check.
        if (startPoint?.isEmpty() == true) return
        baiduMap?.let { map ->
            val startLatLng = startPoint?.toLatLng()
            startMarker?.hideInfoWindow()
            startMarker?.remove()
            startMarker = map.addMarker(
                resId = R.mipmap.ic_map_start,
                position = startLatLng,
            )
            startMarkerId = startMarker?.id
            startLabelMarker?.hideInfoWindow()
            startLabelMarker?.remove()
            startLabelMarker = createNameMarker(startPoint?.locationName, startLatLng)
            map.setMapStatus(
                MapStatusUpdateFactory.newLatLngZoom(
                    startLatLng,
                    18f)
            )
        }
    }

    /**
     * Unlike showEndPointInfo, this creates a fresh name label after removing the old one, and it
     * does not move the camera.
     */
    fun showStartPointInfo(info: Int) {
        if (startPoint?.isEmpty() == true) return
        baiduMap?.let { map ->
            val startView = CallTaxiView(context)
            startView.setStartPointInfoNew(startPoint?.locationName ?: "")
            startView.setStartPointInfo(info)
            val startLatLng = startPoint?.toLatLng()
            startMarker?.hideInfoWindow()
            startMarker?.remove()
            startMarker = map.addMarker(
                view = startView,
                position = startLatLng,
                )
            startMarkerId = startMarker?.id

            startLabelMarker?.hideInfoWindow()
            startLabelMarker?.remove()

            startLabelMarker = createNameMarker(startPoint?.locationName, startLatLng)
        }
    }

    // 显示起点帧动画标记
    fun showAnimatedStart() {
        // positionFrames is filled before the empty check, so the frames load even when the method
        // returns early.
        loadPositionFrames()
        if (startPoint?.isEmpty() == true) return
        baiduMap?.let { map ->
            val startLatLng = startPoint?.toLatLng()
            startMarker?.hideInfoWindow()
            startMarker?.remove()

            // The start pin becomes a multi-icon marker built from the loaded frames.
            startMarker = map.addMarkerWithIcons(
                icons = positionFrames,
                position = startLatLng,
                )
            startMarkerId = startMarker?.id

            startLabelMarker?.hideInfoWindow()
            startLabelMarker?.remove()

            startLabelMarker = createNameMarker(startPoint?.locationName, startLatLng)
            map.setMapStatus(
                MapStatusUpdateFactory.newLatLngZoom(
                    startLatLng,
                    18f)
            )
        }
    }



    /**
     * Flattens every step's coords into one list, finds the current point in it and draws only the
     * part from that point onward. It returns false without drawing when the index equals
     * lastIndex. Example: with 10 points, lastIndex 3 and the current point at index 6, points 3
     * to 5 go to trajectoryPoints if isMoveCar is true, and the polyline gets points 3 to 9 from
     * the two slices.
     */
    fun drawTrajectory(
        driverTrajectoryList: List<DriverTrajectory>?,
        currentPoint: LatLng?, isMoveCar: Boolean = false
    ): Boolean {
        val trackOptions = PolylineOptions()
            .width(lineWidth)
            ?.customTexture(BitmapDescriptorFactory.fromResource(R.drawable.route_texture))

        val points = ArrayList<LatLng>()
        points.clear()
        var pointSize = 0
        val bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.route_point)

        val multiPointOption = MultiPointOption()
        multiPointOption.icon = bitmapDescriptor

        multiPointOption.setAnchor(0.5f, 0.5f)
        val multiPointItemList = ArrayList<MultiPointItem>()

        val polylines = ArrayList<Polyline>()


        // 绘制轨迹列表
        val pointsList = mutableListOf<LatLng>()
        // Every coordinate is added to points and also as a MultiPointItem. By the end, pointSize
        // equals points.size, and it only appears in the log lines.
        driverTrajectoryList?.forEach {
            val trajectory = it.steps
            trajectory?.forEach { step ->
                trackOptions?.width(lineWidth)
                // 从整个集合中取得点集合
                step.coords.forEach { coords ->
                    points.add(LatLng(coords.latitude, coords.longitude))
                    pointSize++
                    val latLng = LatLng(coords.latitude, coords.longitude)
                    multiPointItemList.add(MultiPointItem(latLng))
                }
            }
        }
        // indexOfPoint needs an exact coordinate match and returns 0 for a null or unmatched
        // point, so the whole list is drawn. If the previous call also got 0, the method returns
        // false just below.
        val index = indexOfPoint(points, latLonPoint = currentPoint)
        if (index == lastIndex) {
            DebugLog.infoWithTag(
                TAG,
                "绘制线路集合：${trackOptions?.points?.size}  记录的总数量：$pointSize  上一次的索引：$lastIndex：" +
                        " 当前的索引：$index"
            )
            return false // 当前点未发生变化重绘，直接返回
        } else if (lastIndex != -1 && index > lastIndex) {
            val list = points.subList(lastIndex, index)
            pointsList.addAll(list)
            DebugLog.info(
                "绘制线路集合：${trackOptions?.points?.size}  记录的总数量：$pointSize  上一次的索引：$lastIndex：" +
                        " 当前的索引：$index  上一次和这次相差点集合数：${list.size}"
            )
            if (isMoveCar) {
                trajectoryPoints.addAll(list)
            }
        }
        // For an empty trajectory the index is 0 and this slice is empty, so nothing is drawn, yet
        // true is still returned unless lastIndex was already 0.
        pointsList.addAll(points.subList(index, points.size))
        lastIndex = index
        // 流程走到这完成索引计算。
        if (pointsList.size > 0) { // 更新线路点
            if (CollectionUtils.isNotEmpty(points) && points.size > 0) {
                routeCenter = points.last()
            }
            trackOptions?.points(pointsList)

            // The new polyline is added on top of earlier ones, which stay on the map until redraw
            // or onActivityDestroy clears it.
            val addPolyline = baiduMap?.addOverlay(trackOptions) as Polyline?
            addPolyline?.let { polylines.add(it) }
        }
        return true
    }

    /**
     * The order matters. clear() also removes the markers, so they are rebuilt before the
     * trajectory is drawn on top. autoFit is turned off before drawing. The cleared map holds no
     * trajectory, so the draw starts afresh.
     */
    fun redraw(driverTrajectoryList: List<DriverTrajectory>?) {
        removeTraceOverlay(traceOverlay)
        baiduMap?.clear()
        lastIndex = -1
        refreshMarkers()

        autoFit = false
        drawTrajectories(driverTrajectoryList, null)
    }


    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        // The trace overlay is cleared and removed before the whole map is cleared. baiduMap
        // itself stays assigned.
        traceOverlay?.clear()
        traceOverlay?.remove()
        baiduMap?.clear()
    }

    /**
     * A linear scan compares doubles with ==, so only a point exactly equal to a stored coordinate
     * matches, and the first duplicate wins. A null point, no match or an empty list all return 0,
     * the same value as a match at the first point.
     */
    fun indexOfPoint(latlngs: List<LatLng>, latLonPoint: LatLng?): Int {
        var index = 0
        latlngs.forEach { pointItem ->
            val latitude = pointItem.latitude
            if (latLonPoint != null && latitude == latLonPoint.latitude &&
                pointItem.longitude == latLonPoint.longitude
            )
                return index
            index++
        }
        return 0
    }

    // 加载图片
    fun loadPositionFrames() {
        // Looks up 26 mipmap resources by name, numbered 001 to 026 with three-digit zero padding.
        // A name that does not resolve gives id 0 and is skipped, so the list can hold fewer than
        // 26 frames.
        for (i in 0..25) {
            val resourceId = context.resources.getIdentifier(
                "posiotn${String.format("%03d", i + 1)}", "mipmap", context.packageName
            )
            if (resourceId != 0) {
                positionFrames.add(BitmapDescriptorFactory.fromResource(resourceId))
            }
        }
    }

    // 移动视角
    fun moveCamera(startLatLng: LatLng?, endLatLng: LatLng? = null,
                   switchLatLng: LatLng? = null, zoom: Float = 18f) {
        // With a start but no end, the camera animates to the start at the given zoom. Otherwise
        // every given point, switchLatLng included, goes into a bounds box fitted into 80% of the
        // screen width and 50% of its height. Example: a 1080 by 2340 screen fits the box into 864
        // by 1170 pixels.
        if (startLatLng == null && endLatLng == null) return
        if (startLatLng != null && endLatLng == null) {
            baiduMap?.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(startLatLng, zoom))
            return
        }
        val latLngBounds = LatLngBounds.Builder()
        latLngBounds.include(startLatLng)
        latLngBounds.include(endLatLng)
        latLngBounds.include(switchLatLng)

        val fitWidth = ScreenUtils.getScreenWidth(context) * 0.8
        val fitHeight = ScreenUtils.getScreenHeight(context) * 0.5
        baiduMap
            ?.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds.build(),
                fitWidth.toInt(),
                fitHeight.toInt()))
    }

    fun moveToLastLocation() {
        // Runs only when lastLocation holds a value. It moves the camera to that location at zoom
        // 18.
        lastLocation?.let {
            moveCamera(it.toLatLng())
            baiduMap?.animateMapStatus(MapStatusUpdateFactory
                    .newLatLngZoom(
                        lastLocation?.toLatLng(), 18f))
        }
    }

    /**
     * 定位到起点和终点 共同视角
     */
    fun adjustCamera() {
        // The first branch frames the start alone when the end is empty. The second catches every
        // case where neither isEmpty returns true, null points included. Example: a non-empty
        // start with a null end reaches the second branch, and moveCamera then animates to the
        // start alone. An empty start moves nothing.
        when {
            (startPoint?.isEmpty() == false && endPoint?.isEmpty() == true) -> {
                moveCamera(startPoint?.toLatLng())
            }
            (startPoint?.isEmpty() != true && endPoint?.isEmpty() != true) -> {
                moveCamera(startPoint?.toLatLng(), endPoint?.toLatLng())
            }
        }
    }

    /**
     * Calls back with the first driving route line and 0 when the search returns at least one
     * line. If either point is null, it calls back at once with null and -1. A search that returns
     * null or no lines never calls back.
     */
    fun searchDrivingDistance( distanceResultCallBack: (DrivingRouteLine?, Int) -> Unit) {
        val baiduDrivingRouteCalculator = RoutePlanSearch.newInstance()
        baiduDrivingRouteCalculator.setOnGetRoutePlanResultListener(object :
            OnGetRoutePlanResultListener {
            override fun onGetWalkingRouteResult(result: WalkingRouteResult?) {
            }

            override fun onGetTransitRouteResult(result: TransitRouteResult?) {
            }

            override fun onGetMassTransitRouteResult(result: MassTransitRouteResult?) {
            }

            override fun onGetDrivingRouteResult(drivingRouteResult: DrivingRouteResult?) {
                drivingRouteResult?.let {
                    it.routeLines?.let { routeLines ->
                        if (routeLines.isNotEmpty()) {
                            distanceResultCallBack(drivingRouteResult.routeLines[0], 0)
                        }
                    }
                }
            }

            override fun onGetIndoorRouteResult(result: IndoorRouteResult?) {
            }

            override fun onGetBikingRouteResult(result: BikingRouteResult?) {
            }
        })
        startPoint?.let { startPointTemp ->
            endPoint?.let { endPointTemp ->
                val currentCity = "兰州市"
                // Searches with a fixed city name and the raw coordinates of the stored points.
                // The return that follows skips the null, -1 fallback.
                baiduDrivingRouteCalculator.drivingSearch(
                    DrivingRoutePlanOption()
                        .currentCity(currentCity)
                        .from(
                            PlanNode.withLocation(
                                LatLng(
                                    startPointTemp.latitude,
                                    startPointTemp.longitude
                                )
                            )
                        )
                        .to(
                            PlanNode.withLocation(
                                LatLng(
                                    endPointTemp.latitude,
                                    endPointTemp.longitude
                                )
                            )
                        )
                )
                return
            }
        }
        distanceResultCallBack(null, -1)
    }

    /**
     * A null argument leaves that stored point unchanged, so one end can be updated without
     * clearing the other. To set a point to null, assign the field directly.
     */
    fun setPoints(startPoint: UseLatLonPoint? = null, endPoint: UseLatLonPoint? = null) {
        startPoint?.let {
            this.startPoint = it
        }
        endPoint?.let {
            this.endPoint = it
        }
    }

    /** 驾车规划 **/
    fun searchDrivingRoute() {
        // Reads the stored points at call time and asks for path and traffic data with
        // ROUTE_PATH_AND_TRAFFIC.
        val routeSearch = RoutePlanSearch.newInstance()
        val param = DrivingRoutePlanOption()
        param.from(startPoint?.toPlanNode()).to(endPoint?.toPlanNode())
        param.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC)
        routeSearch.setOnGetRoutePlanResultListener(object : OnGetRoutePlanResultListener {
            override fun onGetWalkingRouteResult(result: WalkingRouteResult?) {
            }

            override fun onGetTransitRouteResult(result: TransitRouteResult?) {
            }

            override fun onGetMassTransitRouteResult(result: MassTransitRouteResult?) {
            }

            override fun onGetDrivingRouteResult(result: DrivingRouteResult?) {
                // Only the first route is drawn, and adjustCamera then frames the stored start and
                // end.
                if (result != null && CollectionUtils.isNotEmpty(result.routeLines)) {
                    val route = result.routeLines[0]

                    if (route != null) {
                        showDrivingRoute(route)
                        adjustCamera()
                    }

                }
            }

            override fun onGetIndoorRouteResult(result: IndoorRouteResult?) {
            }

            override fun onGetBikingRouteResult(result: BikingRouteResult?) {

            }
        })
        routeSearch.drivingSearch(param)
    }

    /**
     * The camera is adjusted even when drawTrajectory returns false. redraw relies on a null
     * target: with lastIndex at -1, the index falls to 0 and the whole trajectory is drawn.
     */
    fun drawTrajectories(driverTrajectoryList: List<DriverTrajectory>?, target: LatLng?) {
        drawTrajectory(driverTrajectoryList = driverTrajectoryList, currentPoint = target)
        adjustCamera()
    }


    companion object {
        /**
         * Tag used by drawTrajectory's log line when the position has not changed.
         */
        val TAG: String = BCarryingHelper::class.java.simpleName
    }
}
