/* Stand-in for the Baidu Map SDK: a drawn trace; the stand-in draws none, so clearing has nothing to clear. */
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.map.Overlay;

public class TraceOverlay extends Overlay {
    public void clear() {
    }
}
