/*
 * Stand-in for the Baidu Map SDK's MapView (no registry serves the SDK): a plain FrameLayout that
 * draws no map. It holds one BaiduMap, tells it when it is attached (the map counts as loaded) and
 * hands it every touch.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private boolean customStyleEnabled;
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnabled = enable;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** Nothing is drawn, so pausing and resuming have nothing to stop or restart. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onViewAttached();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onViewTouched(event);
        return true;
    }
}
