/* Stand-in for the Baidu synchronisation SDK: how a trace would be drawn. */
package com.baidu.mapapi.synchronization.histroytrace;

public class HistoryTraceDisplayOptions {
}
