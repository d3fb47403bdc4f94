/* Stand-in for the Baidu Map SDK: something added to a BaiduMap, until it is removed. */
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
