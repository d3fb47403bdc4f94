/* Stand-in for the Baidu synchronisation SDK: receives trace answers. */
package com.baidu.mapapi.synchronization.histroytrace;

public interface OnHistoryTraceListener {
    void onQueryHistroyTraceData(int errorCode, String message, HistoryTraceData data);

    void onRenderHistroyTrace(int errorCode, String message);
}
