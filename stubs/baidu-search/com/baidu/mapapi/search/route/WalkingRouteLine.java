/* Stand-in for the Baidu search SDK: a walking route. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the whole path in one step, where the SDK gives several.
 */
public class WalkingRouteLine {
    private final List<WalkingStep> steps;

    WalkingRouteLine(List<LatLng> wayPoints) {
        this.steps = Collections.singletonList(new WalkingStep(wayPoints));
    }

    public static class WalkingStep {
        private final List<LatLng> wayPoints;

        WalkingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }
}
