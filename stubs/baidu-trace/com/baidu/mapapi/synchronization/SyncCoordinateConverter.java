/* Stand-in for the Baidu synchronisation SDK: the coordinate systems it takes. */
package com.baidu.mapapi.synchronization;

public class SyncCoordinateConverter {
    public enum CoordType {
        BD09LL
    }
}
