package webbridge

import com.quavotia.taxipassenger.data.UseLatLonPoint

/**
 * 路线回调
 */
interface RouteCallback {
    /**
     * 路线起终点变化
     */
    fun onRoutePointsChanged(start: UseLatLonPoint, end: UseLatLonPoint)

    /**
     * 路线被重置
     */
    fun onRouteReset()
}
