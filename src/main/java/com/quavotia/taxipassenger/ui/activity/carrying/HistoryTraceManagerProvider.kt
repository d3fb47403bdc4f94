/*
 * Function object that builds a new HistoryTraceManager on every call; nothing is cached.
 */
package com.quavotia.taxipassenger.ui.activity.carrying

import com.baidu.mapapi.synchronization.histroytrace.HistoryTraceManager

object HistoryTraceManagerProvider  : () -> HistoryTraceManager {
    override fun invoke(): HistoryTraceManager {
        return HistoryTraceManager()
    }
}
