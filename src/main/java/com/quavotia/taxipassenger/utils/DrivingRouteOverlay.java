/*
 * Draws one Baidu driving route as a single solid polyline and handles clicks on it. setData
 * stores the route, and the inherited render calls buildOverlayOptions, which joins the waypoints
 * of all steps into one point list. The overlays that render adds are what setFocused,
 * onMarkerClick and onPolylineClick search, so render must run before clicks or focus changes have
 * any effect.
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
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示一条驾车路线的Overlay
 */
public class DrivingRouteOverlay extends MapOverlayManager {
    public DrivingRouteLine route = null;
    public boolean focused = false;

    @SuppressWarnings("rawtypes")
    @Override
    public final List<OverlayOptions> buildOverlayOptions() {
        // Returning null with no route makes render add nothing.
        if (route == null) {
            return null;
        }
        List<OverlayOptions> options = new ArrayList<>();
        // 添加驾车路线
        if (route.getAllStep() != null && route.getAllStep().size() > 0) {
            List<DrivingRouteLine.DrivingStep> steps = route.getAllStep();
            int size = steps.size();

            List<LatLng> points = new ArrayList<>();
            // Every step except the last adds all of its points but its final one, while the last
            // step adds all of its points. For example, steps with 3, 4 and 2 points give 2 + 3 +
            // 2 = 7 points. Every step before the last needs at least one waypoint, because
            // subList(0, size - 1) with size 0 throws.
            for(int i = 0; i < size;i++){
                if(i == size - 1){
                    points.addAll(steps.get(i).getWayPoints());
                }else{
                    points.addAll(steps.get(i).getWayPoints().subList(0,steps.get(i).getWayPoints().size() - 1));
                }
            }
            options.add(new PolylineOptions().points(points)
                    .width(10)
                    .dottedLine(false)
                    .color(0xFF1472F2));
        }

        return options;
    }

    /**
     * Only logs; it returns false and has no other effect. Like any get(i) on the step list, an
     * index out of range throws.
     */
    public boolean onStepClick(int i) {
        if (route.getAllStep() != null && route.getAllStep().get(i) != null) {
            Log.i("baidumapsdk", "DrivingRouteOverlay onRouteNodeClick");
        }
        return false;
    }

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        this.route = line;
    }

    public void setFocused(final boolean focus) {
        this.focused = focus;

        // Only the first Polyline among the overlays gets focus, because the loop breaks after it.
        for(Overlay o : this.overlays){
            if(!(o instanceof Polyline))
                continue;
            ((Polyline)o).setFocus(focus);
            break;
        }
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // The loop looks for the clicked marker among this manager's overlays and passes its
        // "index" extra to onStepClick. The method returns true whether or not a match is found,
        // which marks the click as handled.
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
        // A click on a polyline outside this overlay sets found to false, which removes focus from
        // this route's line.
        this.setFocused(found);
        return true;
    }
}
