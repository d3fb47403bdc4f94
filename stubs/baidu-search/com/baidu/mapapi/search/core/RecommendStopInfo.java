/* Stand-in for the Baidu search SDK: a recommended pick-up stop, distance in metres from the query point. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RecommendStopInfo {
    private String id;
    private String name;
    private String address;
    private LatLng location;
    private float distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
