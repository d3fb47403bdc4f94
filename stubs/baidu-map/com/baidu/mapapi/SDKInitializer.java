/*
 * Stand-in for the Baidu Map SDK (no registry serves it): SDKInitializer keeps the privacy consent
 * and the coordinate type, and refuses to initialise before consent, as the SDK does.
 */
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {
    private static boolean agreePrivacy;
    private static CoordType coordType = CoordType.BD09LL;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) throws BaiduMapSDKException {
        if (!agreePrivacy) {
            throw new BaiduMapSDKException("privacy terms not agreed");
        }
    }

    /**
     * Stored but unused here; the SDK makes map APIs take coordinates in this type.
     */
    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
