/*
 * Wraps Baidu map calls: marker creation, overlay removal, gesture and style setup, map
 * initialisation, and conversion of Location and UseLatLonPoint into LatLng and PlanNode.
 * initBaiduMap goes through setMyLocationEnabledIfChanged so the setter is only called when the
 * state differs. Null maps, views and overlays make the helpers return early, and the marker
 * builders return null.
 */
package app.ext

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import manager.ActivityStack
import app.ui.DeviceUtils
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapLanguage
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.track.TraceOverlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.route.PlanNode
import com.quavotia.taxipassenger.data.UseLatLonPoint

@SuppressLint("ResourceType")
fun BaiduMap?.addMarker(
             title: String? = "", snippet: String? = "",  view: View? = null, @DrawableRes resId: Int = 0,
             position: LatLng? = null, zIndex: Int = 0, rotateAngle: Float = 0F, anchorU: Float = 0.5f, anchorV: Float = 1f ): Marker? {

        if (this == null) return null
        MarkerOptions().apply {
            // A zero zIndex or rotation is skipped, leaving the SDK defaults.
            if (zIndex != 0) zIndex(zIndex)
            if (rotateAngle != 0f) rotate(rotateAngle)
            position?.let { position(position) }
            if (resId > 0) icon(BitmapDescriptorFactory.fromResource(resId))
            // Runs after the resId icon, so when both are given the view's icon is the one set
            // last.
            view?.let { icon(BitmapDescriptorFactory.fromView(it)) }
            title(title);
            // The snippet is stored in a Bundle under the "extraInfo" key; code reading a marker's
            // extra info must use that same key.
            Bundle().apply {
                putString("extraInfo", snippet)
            }.let {
                extraInfo(it)
            }
            // With the default anchor (0.5, 1), the position sits at the bottom centre of the
            // icon.
            anchor(anchorU, anchorV)
        }.let {
            return addOverlay(it) as Marker;
        }
    }





/**
 * Like addMarker, but a list of icons is passed as frames with a period, and the default anchor is
 * the icon centre (0.5, 0.5).
 */
@SuppressLint("ResourceType")
fun BaiduMap?.addMarkerWithIcons(
            icons: ArrayList<BitmapDescriptor>? = null,
             title: String? = "",snippet: String? = "", view: View? = null,
             @DrawableRes resId: Int = 0, position: LatLng? = null, zIndex: Int = 0,
             rotateAngle: Float = 0F,  anchorU: Float = 0.5f, anchorV: Float = 0.5f
     ): Marker? {

        if (this == null) return null
        MarkerOptions().apply {
            if (zIndex != 0) zIndex(zIndex)
            if (rotateAngle != 0f) rotate(rotateAngle)
            position?.let { position(position) }
            if (resId > 0) icon(BitmapDescriptorFactory.fromResource(resId))
            view?.let { icon(BitmapDescriptorFactory.fromView(it)) }
            icons?.let { icons(it).period(4) }
            title(title);
            Bundle().apply {
                putString("extraInfo", snippet)
            }.let{
                extraInfo(it)
            }
            anchor(anchorU, anchorV)
        }.let {
            return addOverlay(it) as Marker;
        }
    }








 /**
  * Hides the info window before removing the marker; a null marker does nothing.
  */
 fun removeMarker(marker: Marker?) {
    marker?.hideInfoWindow()
    marker?.remove()
}


 /**
  * Clears the trace before removing the overlay; null is a no-op.
  */
 fun removeTraceOverlay(overlay: TraceOverlay?) {
    overlay?.clear()
    overlay?.remove()
}


/** 地图手势开关（乘客上车后地图不可拖动） */
fun BaiduMap?.setMapTouchEnabled(enabled: Boolean) {
    this?.uiSettings?.setAllGesturesEnabled(enabled)
}

/** 开启 MapView 自定义样式并隐藏缩放控件 */
fun setupMapView(view: MapView?, context: Context) {
    view?.apply {
        setMapCustomStyleEnable(true)
        showZoomControls(false)
    }
}

/** 设置百度地图语言、开启定位图层，当前 Activity 未结束时关闭路况图 */
fun initBaiduMap(map: BaiduMap?, context: Context) {
    map?.apply {
        // Simplified Chinese devices get the Chinese map language; all other devices get English.
        setMapLanguage(if (DeviceUtils.isSimplifiedChineseLanguage(context)) MapLanguage.CHINESE else MapLanguage.ENGLISH)
        setMyLocationEnabledIfChanged(map, true)
        val activity = ActivityStack.currentActivity()
        // Traffic is turned off only when a current activity exists and is not finishing;
        // otherwise the traffic setting stays as it was.
        if (activity != null && !activity.isFinishing()) {
            isTrafficEnabled = false
        }
    }
}

/** 在状态变化时才调用 setter，避免重复触发 */
fun setMyLocationEnabledIfChanged(map: BaiduMap?, enabled: Boolean) {
    if (map == null) return
    // Example: if location is already enabled and enabled is true, the function returns here
    // without calling the setter.
    if (map.isMyLocationEnabled == enabled) return
    map.setMyLocationEnabled(enabled)
}




/** 将 Location 安全转换为百度 LatLng */
fun Location.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}

/** 将 UseLatLonPoint 安全转换为百度 LatLng */
fun UseLatLonPoint.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}

/** 转换为百度路线规划 PlanNode（需 LatLng） */
fun UseLatLonPoint.toPlanNode(): PlanNode {
    // uId is passed as the POI id along with the coordinates.
    return PlanNode.withLocationAndPoiId(LatLng(latitude, longitude), uId)
}
