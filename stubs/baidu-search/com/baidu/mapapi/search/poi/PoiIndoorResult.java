/* Stand-in for the Baidu search SDK: an indoor search answer (the stand-in gives none). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
