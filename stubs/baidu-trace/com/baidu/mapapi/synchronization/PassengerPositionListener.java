/* Stand-in for the Baidu synchronisation SDK: asked for the passenger position to share. */
package com.baidu.mapapi.synchronization;

public interface PassengerPositionListener {
    PassengerPositionInfo getPassengerPositionInfo();
}
