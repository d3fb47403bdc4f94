/*
 * Stand-in for the Baidu search SDK's GeoCoder (no registry serves the SDK): a reverse geocode
 * answers from the stand-in's places file. The address is the nearest place's; the POI list holds
 * the places within the option's radius, nearest first. Like the SDK's server reply, the answer
 * reaches the listener after the call returns, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private static final int MAX_POIS = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        // Here a null location gives RESULT_NOT_FOUND; the SDK's reverseGeoCode throws
        // IllegalArgumentException for a null option or location.
        List<Places.Place> nearest = option.location == null ? new ArrayList<>() : Places.nearest(option.location, 0, 1);
        if (nearest.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            Places.Place place = nearest.get(0);
            result.location = option.location;
            result.address = place.fullAddress();
            result.adcode = place.adcode;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.street = place.street;
            result.addressDetail.streetNumber = place.number;
            ReverseGeoCodeResult.RoadInfo road = new ReverseGeoCodeResult.RoadInfo();
            road.name = place.street;
            result.roadInfoList = new ArrayList<>();
            result.roadInfoList.add(road);
            result.poiList = new ArrayList<>();
            for (Places.Place near : Places.nearest(option.location, option.radius, MAX_POIS)) {
                result.poiList.add(near.toPoiInfo());
            }
        }
        mainHandler.post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    /** No answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }
}
