/* Stand-in for the Baidu search SDK: a driving route, distance in metres, duration in seconds. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the whole path in one step, where the SDK splits each route into many steps.
 */
public class DrivingRouteLine {
    private final int distance;
    private final int duration;
    private final List<DrivingStep> steps;

    DrivingRouteLine(int distance, int duration, List<LatLng> wayPoints) {
        this.distance = distance;
        this.duration = duration;
        this.steps = Collections.singletonList(new DrivingStep(wayPoints));
    }

    public static class DrivingStep {
        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }
}
