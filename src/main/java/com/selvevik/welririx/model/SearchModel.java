package com.selvevik.welririx.model;

import com.amap.api.maps.model.LatLng;

/**
 * One place found by the address search: its name, its area and where it is.
 */
public class SearchModel {
    private String title;
    private String adName;
    private LatLng latLng;

    public SearchModel(String title, String adName, LatLng latLng) {
        this.title = title;
        this.adName = adName;
        this.latLng = latLng;
    }

    public String getTitle() {
        return title;
    }

    public String getAdName() {
        return adName;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
