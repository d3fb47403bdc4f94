/* Stand-in for the Baidu search SDK: the recommended stops (a list the caller may change). */
package com.baidu.mapapi.search.recommendstop;

import com.baidu.mapapi.search.core.RecommendStopInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RecommendStopResult extends SearchResult {
    final List<RecommendStopInfo> recommendStopInfoList = new ArrayList<>();

    public List<RecommendStopInfo> getRecommendStopInfoList() {
        return recommendStopInfoList;
    }
}
