/* Stand-in for the Baidu search SDK: a transit route answer (the stand-in plans none). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
