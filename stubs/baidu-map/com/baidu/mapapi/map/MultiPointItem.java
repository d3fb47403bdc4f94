/* Stand-in for the Baidu Map SDK: one point of a MultiPointOption set. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MultiPointItem {
    private final LatLng point;

    public MultiPointItem(LatLng point) {
        this.point = point;
    }
}
