/* Stand-in for the Baidu Map SDK: an icon, kept as what it was made from (a view, a resource, an asset). */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    /**
     * Holds the source, not a bitmap; the SDK's class has getBitmap and recycle, which are absent
     * here.
     */
    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }
}
