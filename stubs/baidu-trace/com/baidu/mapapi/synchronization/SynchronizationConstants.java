/* Stand-in for the Baidu synchronisation SDK: order and location-sharing kinds. */
package com.baidu.mapapi.synchronization;

public class SynchronizationConstants {
    public enum OrderType {
        NORMAL_ORDER
    }

    public enum ShareLocationType {
        AGREE_SHARE
    }
}
