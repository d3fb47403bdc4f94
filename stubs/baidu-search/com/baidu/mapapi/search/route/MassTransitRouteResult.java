/* Stand-in for the Baidu search SDK: a cross-city transit route answer (the stand-in plans none). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
