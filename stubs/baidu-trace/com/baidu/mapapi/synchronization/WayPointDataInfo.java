/* Stand-in for the Baidu synchronisation SDK: a way point's progress (the stand-in never reports one). */
package com.baidu.mapapi.synchronization;

public class WayPointDataInfo {
}
