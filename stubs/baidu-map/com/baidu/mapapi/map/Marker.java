/*
 * Stand-in for the Baidu Map SDK: a marker made from MarkerOptions. As in the SDK, a marker given
 * an info window shows it from the start; hide and show switch it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private static int lastId;

    private final String id = "marker_" + (++lastId);
    private final LatLng position;
    private final Bundle extraInfo;
    private final InfoWindow infoWindow;
    private boolean infoWindowShown;

    Marker(MarkerOptions options) {
        position = options.position;
        extraInfo = options.extraInfo;
        infoWindow = options.infoWindow;
        infoWindowShown = infoWindow != null;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void showInfoWindow() {
        infoWindowShown = infoWindow != null;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowEnabled() {
        return infoWindowShown;
    }
}
