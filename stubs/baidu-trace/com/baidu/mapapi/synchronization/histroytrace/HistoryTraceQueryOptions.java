/* Stand-in for the Baidu synchronisation SDK: which order's trace to ask for. */
package com.baidu.mapapi.synchronization.histroytrace;

public class HistoryTraceQueryOptions {
    private int roleType;
    private String orderId;
    private String userId;
    private int queryOrderState;
    private int currentOrderState;

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setQueryOrderState(int state) {
        queryOrderState = state;
    }

    public void setCurrentOrderState(int state) {
        currentOrderState = state;
    }
}
