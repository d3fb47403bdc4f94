/*
 * Stand-in for the Baidu search SDK's RecommendStopSearch (no registry serves the SDK): the
 * recommended stops are the nearest places of the stand-in's places file, at most three, within
 * 5 km (the file is sparse), each with its distance from the query point; none there is a
 * not-found answer. The answer reaches the listener after the call returns, on the main thread.
 */
package com.baidu.mapapi.search.recommendstop;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.RecommendStopInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class RecommendStopSearch {
    private static final int MAX_STOPS = 3;
    private static final double MAX_DISTANCE_M = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRecommendStopResultListener listener;

    private RecommendStopSearch() {
    }

    public static RecommendStopSearch newInstance() {
        return new RecommendStopSearch();
    }

    public void setOnGetRecommendStopResultListener(OnGetRecommendStopResultListener listener) {
        this.listener = listener;
    }

    public boolean requestRecommendStop(RecommendStopSearchOption option) {
        final RecommendStopResult result = new RecommendStopResult();
        if (option.location != null) {
            for (Places.Place place : Places.nearest(option.location, MAX_DISTANCE_M, MAX_STOPS)) {
                RecommendStopInfo stop = new RecommendStopInfo();
                stop.setId(place.uid);
                stop.setName(place.name);
                stop.setAddress(place.address());
                stop.setLocation(place.location);
                stop.setDistance((float) Places.distance(place, option.location));
                result.recommendStopInfoList.add(stop);
            }
        }
        if (result.recommendStopInfoList.isEmpty()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        mainHandler.post(() -> {
            if (listener != null) listener.onGetRecommendStopResult(result);
        });
        return true;
    }

    /** No answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }
}
