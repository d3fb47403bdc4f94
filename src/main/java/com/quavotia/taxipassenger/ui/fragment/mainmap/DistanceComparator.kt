/*
 * Orders recommended stops by ascending distance, so a sort puts the nearest stop first.
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap

import com.baidu.mapapi.search.core.RecommendStopInfo

private object DistanceComparator : Comparator<RecommendStopInfo> {
    override fun compare(a: RecommendStopInfo, b: RecommendStopInfo) =
        a.distance.compareTo(b.distance)
}
