/* Stand-in for the Baidu synchronisation SDK: hears of the followed order (the stand-in reports nothing). */
package com.baidu.mapapi.synchronization;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public interface SynchronizationDisplayListener {
    void onSynchronizationProcessResult(int status, String message);

    void onRoutePlanInfoFreshFinished(float remainDistance, long remainTime);

    void onDriverPositionUpdated(LatLng position, long time);

    void onNormalWayPointInfoResult(List<WayPointDataInfo> wayPoints);

    void onNaviTypeChange(NaviType type, NaviType oldType);
}
