package com.selvevik.welririx.order;

import android.content.Context;

import com.amap.api.maps.AMap;

/**
 * The line of the trip on the order's map. Made once the map has loaded (it needs a ready AMap).
 */
public class MapPolylineView {

    private final Context context;
    private final AMap aMap;

    public MapPolylineView(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
    }
}
