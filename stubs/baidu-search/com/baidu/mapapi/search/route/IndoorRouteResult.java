/* Stand-in for the Baidu search SDK: a indoor route answer (the stand-in plans none). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
