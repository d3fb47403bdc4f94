/*
 * Stand-in for the Baidu search SDK's PoiSearch (no registry serves the SDK): a city search finds
 * the places of the stand-in's places file whose name or address holds the keyword, those in the
 * asked city first (only those with cityLimit), ten a page. The answer reaches the listener after
 * the call returns, on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int PAGE_CAPACITY = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> inCity = new ArrayList<>();
        List<PoiInfo> elsewhere = new ArrayList<>();
        // Here a null or blank keyword matches nothing, and a null city puts no place in the city;
        // the SDK's searchInCity throws IllegalArgumentException for a null city or keyword.
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        for (Places.Place place : Places.all()) {
            if (keyword.isEmpty() || !(place.name.contains(keyword) || place.address().contains(keyword))) continue;
            if (place.city.equals(option.city)) {
                inCity.add(place.toPoiInfo());
            } else if (!option.cityLimit) {
                elsewhere.add(place.toPoiInfo());
            }
        }
        inCity.addAll(elsewhere);
        int from = option.pageNum * PAGE_CAPACITY;
        final PoiResult result = new PoiResult();
        if (from >= inCity.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = new ArrayList<>(inCity.subList(from, Math.min(from + PAGE_CAPACITY, inCity.size())));
        }
        mainHandler.post(() -> {
            if (listener != null) listener.onGetPoiResult(result);
        });
        return true;
    }
}
