/* Stand-in for the Baidu search SDK: a route's start or end, a point with an optional POI id. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    final LatLng location;
    private final String poiId;

    private PlanNode(LatLng location, String poiId) {
        this.location = location;
        this.poiId = poiId;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location, null);
    }

    public static PlanNode withLocationAndPoiId(LatLng location, String poiId) {
        return new PlanNode(location, poiId);
    }
}
