/* Stand-in for the Baidu synchronisation SDK: the order being followed, and who follows it. */
package com.baidu.mapapi.synchronization;

import com.baidu.mapapi.model.LatLng;

public class RoleOptions {
    private String orderId;
    private String userId;
    private String driverId;
    private int roleType;
    private SynchronizationConstants.OrderType orderType;
    private SyncCoordinateConverter.CoordType coordType;
    private LatLng startPosition;
    private String startPositionName;
    private LatLng endPosition;
    private String endPositionName;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setOrderType(SynchronizationConstants.OrderType orderType) {
        this.orderType = orderType;
    }

    public void setCoordType(SyncCoordinateConverter.CoordType coordType) {
        this.coordType = coordType;
    }

    public void setStartPosition(LatLng startPosition) {
        this.startPosition = startPosition;
    }

    public void setStartPositionName(String startPositionName) {
        this.startPositionName = startPositionName;
    }

    public void setEndPosition(LatLng endPosition) {
        this.endPosition = endPosition;
    }

    public void setEndPositionName(String endPositionName) {
        this.endPositionName = endPositionName;
    }
}
