/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch (no registry serves the SDK): a route is the
 * straight line between its two points, one step long; a driving route's distance is their
 * haversine distance (DistanceUtil), its duration that distance at an average city speed. A node
 * without a location is a not-found answer. The answer reaches the listener after the call
 * returns, on the main thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private static final double DRIVING_SPEED_M_PER_S = 30 / 3.6;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        List<LatLng> line = straightLine(option.from, option.to);
        if (line == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int distance = (int) Math.round(DistanceUtil.getDistance(line.get(0), line.get(1)));
            result.routeLines = new ArrayList<>();
            // The duration here is the distance at a fixed 30 km/h, so 5000 m gives 600 s; the SDK
            // instead takes both distance and duration from the road route its server plans.
            result.routeLines.add(new DrivingRouteLine(distance, (int) Math.round(distance / DRIVING_SPEED_M_PER_S), line));
        }
        mainHandler.post(() -> {
            if (listener != null) listener.onGetDrivingRouteResult(result);
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        List<LatLng> line = straightLine(option.from, option.to);
        if (line == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.routeLines = new ArrayList<>();
            result.routeLines.add(new WalkingRouteLine(line));
        }
        mainHandler.post(() -> {
            if (listener != null) listener.onGetWalkingRouteResult(result);
        });
        return true;
    }

    private static List<LatLng> straightLine(PlanNode from, PlanNode to) {
        if (from == null || to == null || from.location == null || to.location == null) return null;
        return Arrays.asList(from.location, to.location);
    }
}
