/*
 * Part of the stand-in for the Baidu search SDK (no registry serves it), not a class of the SDK:
 * the places its searches (and the location stand-in's addresses) answer from, read once from
 * places.tsv beside this class, and measured with DistanceUtil.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
    private static List<Place> all;

    private Places() {
    }

    public static final class Place {
        public final String uid, name, province, city, district, street, number;
        public final int adcode;
        public final LatLng location;

        Place(String[] f) {
            uid = f[0];
            name = f[1];
            province = f[2];
            city = f[3];
            district = f[4];
            adcode = Integer.parseInt(f[5]);
            street = f[6];
            number = f[7];
            location = new LatLng(Double.parseDouble(f[8]), Double.parseDouble(f[9]));
        }

        /** Street and number, as a POI's address reads. */
        public String address() {
            return street + number;
        }

        /** Province down to number, as a geocoded address reads. */
        public String fullAddress() {
            return province + city + district + street + number;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo poi = new PoiInfo();
            poi.uid = uid;
            poi.name = name;
            poi.address = address();
            poi.province = province;
            poi.city = city;
            poi.area = district;
            poi.location = location;
            return poi;
        }
    }

    public static synchronized List<Place> all() {
        if (all == null) {
            InputStream in = Places.class.getResourceAsStream("places.tsv");
            if (in == null) throw new IllegalStateException("places.tsv is missing beside the search stand-in");
            List<Place> places = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    places.add(new Place(line.split("\t", -1)));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            all = Collections.unmodifiableList(places);
        }
        return all;
    }

    /** The places within maxMetres of point (no limit when 0), nearest first, at most maxCount. */
    public static List<Place> nearest(LatLng point, double maxMetres, int maxCount) {
        List<Place> near = new ArrayList<>();
        for (Place place : all()) {
            if (maxMetres <= 0 || distance(place, point) <= maxMetres) near.add(place);
        }
        Collections.sort(near, Comparator.comparingDouble(place -> distance(place, point)));
        return near.size() > maxCount ? near.subList(0, maxCount) : near;
    }

    public static double distance(Place place, LatLng point) {
        return DistanceUtil.getDistance(place.location, point);
    }
}
