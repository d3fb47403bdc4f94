/* Stand-in for the Baidu synchronisation SDK: the passenger position the app would share. */
package com.baidu.mapapi.synchronization;

import com.baidu.mapapi.model.LatLng;

public class PassengerPositionInfo {
    private LatLng passengerPoint;

    public void setPassengerPoint(LatLng point) {
        passengerPoint = point;
    }
}
