/* Stand-in for the Baidu search SDK: receives RecommendStopSearch answers. */
package com.baidu.mapapi.search.recommendstop;

public interface OnGetRecommendStopResultListener {
    void onGetRecommendStopResult(RecommendStopResult result);
}
