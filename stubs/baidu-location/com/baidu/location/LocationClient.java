/*
 * Stand-in for the Baidu location SDK's LocationClient (no registry serves the SDK): a device
 * whose position is the setting baidu.location.position, "latitude,longitude" in BD09 (a system
 * property, which a test may set). Once started it hands each registered listener a fix on the
 * main thread, and again every scanSpan ms when the span is 1000 or more, as the SDK does. With no
 * position set the fix is TypeCriteriaException (no fix). The address and the POI list, when the
 * option asks for them, come from the Baidu search stand-in's places file (nearest first).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    public static final String POSITION_PROPERTY = "baidu.location.position";
    private static final int POI_COUNT = 5;
    private static boolean agreePrivacy;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Runnable locate = this::locate;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** As in the SDK, a client can only be made once the privacy terms are agreed. */
    public LocationClient(Context context) {
        if (!agreePrivacy) throw new IllegalStateException("privacy terms not agreed");
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        mainHandler.post(locate);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    private void locate() {
        if (!started) return;
        BDLocation fix = currentFix();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
        if (started && option.scanSpan >= 1000) mainHandler.postDelayed(locate, option.scanSpan);
    }

    private BDLocation currentFix() {
        // speed, radius, direction and cityCode are never set here, so they stay 0 or null; the
        // SDK fills them.
        BDLocation fix = new BDLocation();
        String[] position = System.getProperty(POSITION_PROPERTY, "").split(",");
        if (position.length != 2) {
            fix.locType = BDLocation.TypeCriteriaException;
            return fix;
        }
        fix.locType = BDLocation.TypeGpsLocation;
        // The property's coordinates pass through whatever coorType the option names; the SDK
        // returns them in the requested system.
        fix.latitude = Double.parseDouble(position[0].trim());
        fix.longitude = Double.parseDouble(position[1].trim());
        List<Places.Place> nearest = Places.nearest(new LatLng(fix.latitude, fix.longitude), 0, POI_COUNT);
        if (option.needAddress && !nearest.isEmpty()) {
            Places.Place place = nearest.get(0);
            fix.province = place.province;
            fix.city = place.city;
            fix.district = place.district;
            fix.street = place.street;
            fix.adCode = String.valueOf(place.adcode);
            fix.addrStr = place.fullAddress();
        }
        if (option.needPoiList) {
            for (Places.Place place : nearest) fix.poiList.add(new Poi(place.uid, place.name));
        }
        return fix;
    }
}
