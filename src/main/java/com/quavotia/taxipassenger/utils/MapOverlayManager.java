/*
 * Keeps a set of map overlays on a BaiduMap for subclasses that describe what to draw through
 * buildOverlayOptions. render first clears whatever it drew before, then asks the subclass for
 * options, adds each one to the map and records the returned Overlay objects. options and overlays
 * stay in step, and zoomToFit and the subclasses' click handlers read overlays, so they see only
 * what the last render drew. A null map turns render, clearOverlays and zoomToFit into no-ops.
 */
package com.quavotia.taxipassenger.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理覆盖物的工具类
 * 1、如果想要自定义这个类, 需要实现 buildOverlayOptions 方法, 把所有你想要添加到地图上的Overlay的显示参数存放到一个数组中返回, 我们来渲染它们。
 * 2、如果你想处理覆盖物点击事件， 也需要修改 onMarkerClick 方法
 */

public abstract class MapOverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
    public BaiduMap map = null;
    public List<OverlayOptions> options = null;
    public List<Overlay> overlays = null;

    public abstract List<OverlayOptions> buildOverlayOptions();

    public MapOverlayManager(BaiduMap map) {
        this.map = map;
        this.options = new ArrayList<OverlayOptions>();
        if (overlays == null) {
            this.overlays = new ArrayList<>();
        }
    }

    public final void render() {
        if (this.map == null) {
            return;
        }

        // Clearing first keeps repeated render calls from stacking duplicate overlays on the map.
        this.clearOverlays();

        List<OverlayOptions> list = buildOverlayOptions();
        if (list != null) {
            this.options.addAll(list);
        }

        for (OverlayOptions options : this.options) {
            this.overlays.add(this.map.addOverlay(options));
        }
    }

    public final void clearOverlays() {
        if (this.map == null) return;

        // Each overlay is removed from the map before the lists are emptied; emptying the lists
        // alone would leave the old shapes drawn.
        for (Overlay overlay : this.overlays) {
            overlay.remove();
        }

        this.options.clear();
        this.overlays.clear();
    }

    public void zoomToFit(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        if (map == null) {
            return;
        }

        // The bounds cover marker positions and all polyline points. With no overlays the camera
        // does not move.
        if (this.overlays.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay o : this.overlays) {
                if (o instanceof Marker) {
                    Marker marker = (Marker) o;
                    builder.include(marker.getPosition());
                } else if (o instanceof Polyline) {
                    Polyline polyline = (Polyline) o;
                    builder.include(polyline.getPoints());
                }
            }

            // The factory takes the paddings in the order left, top, right, bottom.
            if (map.getMapStatus() != null) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder.build(), paddingLeft, paddingTop, paddingRight, paddingBottom);
                map.animateMapStatus(u);
            }
        }
    }
}
