/* Stand-in for the Baidu synchronisation SDK: how a car-pool way point would be drawn (nothing is). */
package com.baidu.mapapi.synchronization;

import com.baidu.mapapi.map.BitmapDescriptor;

public class CarPoolWayPointDisplayOption {
    public CarPoolWayPointDisplayOption setWayPointIcon(BitmapDescriptor icon) {
        return this;
    }
}
