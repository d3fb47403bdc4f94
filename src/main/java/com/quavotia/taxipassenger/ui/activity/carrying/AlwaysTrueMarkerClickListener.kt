/*
 * Marker click handler that returns true for every marker, marking each click as handled.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Marker

object AlwaysTrueMarkerClickListener : BaiduMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker?): Boolean {
        return true
    }
}
