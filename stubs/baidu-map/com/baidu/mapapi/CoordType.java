/* Stand-in for the Baidu Map SDK: the coordinate systems the SDK takes. */
package com.baidu.mapapi;

public enum CoordType {
    /**
     * The SDK's CoordType also has GCJ02; this one has only BD09LL.
     */
    BD09LL
}
