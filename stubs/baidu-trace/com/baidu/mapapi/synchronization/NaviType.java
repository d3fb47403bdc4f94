/* Stand-in for the Baidu synchronisation SDK: the driver's navigation kind (the stand-in never reports one). */
package com.baidu.mapapi.synchronization;

public enum NaviType {
}
