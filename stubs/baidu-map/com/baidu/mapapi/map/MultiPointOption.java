/* Stand-in for the Baidu Map SDK: the look of a set of points (its icon and anchor). */
package com.baidu.mapapi.map;

public class MultiPointOption {
    private BitmapDescriptor icon;
    private float anchorX = 0.5f, anchorY = 0.5f;

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }
}
