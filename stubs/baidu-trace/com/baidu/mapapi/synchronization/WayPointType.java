/* Stand-in for the Baidu synchronisation SDK: kinds of way points. */
package com.baidu.mapapi.synchronization;

public enum WayPointType {
    END_TYPE
}
