/*
 * Stand-in for the Baidu synchronisation SDK's trace query (no registry serves the SDK): there is
 * no trace server, so every query answers, on the main thread, that no trace was found.
 */
package com.baidu.mapapi.synchronization.histroytrace;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;

public class HistoryTraceManager {
    private static final int ERRNO_NO_TRACE = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnHistoryTraceListener listener;

    public void setOnHistoryTraceListener(OnHistoryTraceListener listener) {
        this.listener = listener;
    }

    public void queryHistoryTraceData(HistoryTraceQueryOptions options) {
        mainHandler.post(() -> {
            if (listener != null) listener.onQueryHistroyTraceData(ERRNO_NO_TRACE, "no trace found", null);
        });
    }

    /** There is never a trace to draw. */
    public void renderHistoryTrace(BaiduMap map, HistoryTraceData data, HistoryTraceDisplayOptions options, int state) {
    }

    public void release() {
        listener = null;
    }
}
