/*
 * Draws one Baidu walking route as a single dashed polyline and handles clicks on it. setData
 * stores the route, and the inherited render calls buildOverlayOptions, which joins every step's
 * waypoints into one point list. The overlays that render adds are what setFocused, onMarkerClick
 * and onPolylineClick search, so clicks and focus changes act only on what the last render drew.
 */
package com.quavotia.taxipassenger.utils;

import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示一条步行路线的Overlay
 */

public class WalkingRouteOverlay extends MapOverlayManager {

    public WalkingRouteLine route = null;
    public boolean focused = false;

    @SuppressWarnings("rawtypes")
    @Override
    public final List<OverlayOptions> buildOverlayOptions() {
        // With no route, null tells render to add nothing.
        if (route == null) {
            return null;
        }
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // 添加步行每步路线
        if (route.getAllStep() != null && !route.getAllStep().isEmpty()) {
            List<WalkingRouteLine.WalkingStep> steps = route.getAllStep();
            List<LatLng> points = new ArrayList<>();

            // Every waypoint of every step is appended, with nothing dropped at step boundaries.
            // For example, steps with 3 and 4 points give a 7-point line.
            for (int i = 0; i < steps.size(); i++) {
                List<LatLng> latLngs = steps.get(i).getWayPoints();
                points.addAll(latLngs);
            }

            // zIndex 0 sets this line's drawing order relative to other overlays.
            options.add(new PolylineOptions().points(points).width(8)
                    .color(0xFF00BFFF).dottedLine(true).zIndex(0));
        }
        return options;
    }

    /**
     * Only logs the step index; it returns false and has no other effect. An index outside the
     * step list throws from get(i).
     */
    public boolean onStepClick(int i) {
        if (route.getAllStep() != null && route.getAllStep().get(i) != null) {
            Log.i("RouteOverlay", "点击了步行路线节点：" + i);
        }
        return false;
    }

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        this.route = line;
    }

    public void setFocused(final boolean focus) {
        this.focused = focus;

        // Focus goes only to the first Polyline in overlays.
        for (Overlay o : this.overlays) {
            if (!(o instanceof Polyline)) continue;
            ((Polyline)o).setFocus(focus);
            break;
        }
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // A matching marker's "index" extra goes to onStepClick. The method always returns true,
        // which marks the marker click as handled.
        for (Overlay overlay : this.overlays) {
            if (!(overlay instanceof Marker)) continue;
            if (overlay.equals(marker)) {
                if (marker.getExtraInfo() != null) {
                    this.onStepClick(marker.getExtraInfo().getInt("index"));
                }
            }
        }
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        boolean found = false;
        for(Overlay o : this.overlays){
            if(!(o instanceof Polyline))
                continue;
            if(o.equals(polyline)){
                found = true;
                break;
            }
        }
        // A polyline that is not part of this overlay clears focus from this route's line.
        this.setFocused(found);
        return true;
    }
}
