/*
 * Stand-in for the Baidu ride-hailing synchronisation SDK (no registry serves it): with no
 * synchronisation server there is no driver to follow, so it keeps the order's state, end point
 * and listeners and reports nothing; the trip screen runs on its own order polling.
 */
package com.baidu.mapapi.synchronization;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SynchronizationDisplayManager {
    private final RoleOptions roleOptions;
    private final List<SynchronizationDisplayListener> listeners = new ArrayList<>();
    private PassengerPositionListener passengerPositionListener;
    private int orderState;

    public SynchronizationDisplayManager(Context context, BaiduMap map, RoleOptions roleOptions, DisplayOptions displayOptions) {
        this.roleOptions = roleOptions;
    }

    public void registerSynchronizationDisplayListener(SynchronizationDisplayListener listener) {
        listeners.add(listener);
    }

    public void unRegisterSynchronizationDisplayListener(SynchronizationDisplayListener listener) {
        listeners.remove(listener);
    }

    public void setPassengerPositionShareType(SynchronizationConstants.ShareLocationType type) {
    }

    public void setPassengerPositionShareInterval(int seconds) {
    }

    public void setSharePassengerPositionListener(PassengerPositionListener listener) {
        // In this stub the listener is only kept and is never asked for a position, whereas the
        // SDK asks it for the passenger position it shares.
        passengerPositionListener = listener;
    }

    public void updateOrderEndPositionInfo(LatLng endPosition, String name, String address, SyncCoordinateConverter.CoordType type) {
        roleOptions.setEndPosition(endPosition);
        roleOptions.setEndPositionName(name);
    }

    public void updateCarPositionInfoWindowView(View view) {
    }

    public void updateOrderState(int state) {
        orderState = state;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        listeners.clear();
        passengerPositionListener = null;
    }
}
