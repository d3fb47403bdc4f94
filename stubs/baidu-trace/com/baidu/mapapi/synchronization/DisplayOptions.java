/*
 * Stand-in for the Baidu synchronisation SDK: how the followed order would be drawn. The stand-in
 * draws nothing, so every choice is taken and dropped.
 */
package com.baidu.mapapi.synchronization;

import com.baidu.mapapi.map.BitmapDescriptor;

public class DisplayOptions {
    public DisplayOptions showStartPositionIcon(boolean show) {
        return this;
    }

    public DisplayOptions showStartPositionIconInSpan(boolean show) {
        return this;
    }

    public DisplayOptions setStartPositionInfoWindowYOffset(int offset) {
        return this;
    }

    public DisplayOptions showStartPositionInfoWindow(boolean show) {
        return this;
    }

    public DisplayOptions showStartPositionInfoWindowInSpan(boolean show) {
        return this;
    }

    public DisplayOptions showEndPositionIcon(boolean show) {
        return this;
    }

    public DisplayOptions showEndPositionIconInSpan(boolean show) {
        return this;
    }

    public DisplayOptions showEndPositionInfoWindow(boolean show) {
        return this;
    }

    public DisplayOptions showEndPositionInfoWindowInSpan(boolean show) {
        return this;
    }

    public DisplayOptions showRoutePlan(boolean show) {
        return this;
    }

    public DisplayOptions showRoutePlanInSpan(boolean show) {
        return this;
    }

    public DisplayOptions setWayPointPassedDisplayMode(WayPointPassedDisplayMode mode) {
        return this;
    }

    public DisplayOptions showCarInfoWindow(boolean show) {
        return this;
    }

    public DisplayOptions showCarIcon(boolean show) {
        return this;
    }

    public DisplayOptions setCarInfoWindowYOffset(int offset) {
        return this;
    }

    public DisplayOptions showPassengereIcon(boolean show) {
        return this;
    }

    public DisplayOptions setMapViewPadding(int left, int top, int right, int bottom) {
        return this;
    }

    public DisplayOptions setCarPoolDefaultWayPointOption(WayPointType type, CarPoolWayPointDisplayOption option) {
        return this;
    }

    public DisplayOptions setCarIcon(BitmapDescriptor icon) {
        return this;
    }

    public DisplayOptions setStartPositionIcon(BitmapDescriptor icon) {
        return this;
    }

    public DisplayOptions setEndPositionIcon(BitmapDescriptor icon) {
        return this;
    }
}
