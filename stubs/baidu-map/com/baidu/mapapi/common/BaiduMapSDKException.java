/* Stand-in for the Baidu Map SDK: thrown by SDKInitializer.initialize. */
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends RuntimeException {
    public BaiduMapSDKException(String message) {
        super(message);
    }
}
