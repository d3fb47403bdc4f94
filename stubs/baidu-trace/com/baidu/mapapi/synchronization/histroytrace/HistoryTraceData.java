/* Stand-in for the Baidu synchronisation SDK: a recorded trace (the stand-in finds none). */
package com.baidu.mapapi.synchronization.histroytrace;

public class HistoryTraceData {
}
