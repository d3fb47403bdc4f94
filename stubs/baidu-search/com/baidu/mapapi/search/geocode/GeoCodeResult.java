/* Stand-in for the Baidu search SDK: a forward geocode answer (the stand-in gives none). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
