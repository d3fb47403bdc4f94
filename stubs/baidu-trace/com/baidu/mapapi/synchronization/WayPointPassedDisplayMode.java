/* Stand-in for the Baidu synchronisation SDK: how passed way points would look. */
package com.baidu.mapapi.synchronization;

public enum WayPointPassedDisplayMode {
    WAY_POINT_GRAYED
}
