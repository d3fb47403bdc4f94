/* Stand-in for the Baidu Map SDK: icons for markers and lines; none is rendered. */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
    /**
     * Keeps the view as it is; the SDK renders it into a bitmap.
     */
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    public static BitmapDescriptor fromAssetWithDpi(String assetName) {
        return new BitmapDescriptor(assetName);
    }
}
