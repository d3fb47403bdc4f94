/* Stand-in for the Baidu search SDK: the address, area code, roads and POIs at a point. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    LatLng location;
    String address;
    int adcode;
    AddressComponent addressDetail;
    List<RoadInfo> roadInfoList;
    List<PoiInfo> poiList;

    /**
     * The SDK's address component also carries province, city and district; this one keeps only
     * street and number.
     */
    public static class AddressComponent {
        public String street;
        public String streetNumber;
    }

    public static class RoadInfo {
        public String name;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public int getAdcode() {
        return adcode;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<RoadInfo> getRoadInfoList() {
        return roadInfoList;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
