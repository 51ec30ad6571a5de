/*
 * Wraps an AMap location client and one marker. The Builder fixes the context, map, interval and
 * icon. startLocation creates the client once and starts periodic fixes. Each good fix stores the
 * position, either creates the marker or moves it, and then passes the fix to the listener.
 * destory stops and frees the client and removes the marker, and a later startLocation would build
 * a fresh client.
 */
package com.talratra.amapview.lib.view;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.talratra.amapview.lib.base.IView;

/**
 * The driver's own position on a map: a marker moved to every location fix, which the listener
 * also receives. T is the type of the object the marker carries.
 */
public class LocationMarkerView<T> implements IView {

    private final Context context;
    private final AMap aMap;
    private final int locationDurtion;
    private final BitmapDescriptor icon;
    private AMapLocationClient locationClient;
    private Marker marker;
    private LatLng position;
    private OnLocationMarkerViewListenerAdapter listener;

    private LocationMarkerView(Builder builder) {
        // Keeping the application context means the long-lived location client does not hold on to
        // the activity that built the view.
        this.context = builder.context.getApplicationContext();
        this.aMap = builder.aMap;
        this.locationDurtion = builder.locationDurtion;
        this.icon = builder.icon;
    }

    public void setListener(OnLocationMarkerViewListenerAdapter listener) {
        this.listener = listener;
    }

    /** Asks for a fix every locationDurtion milliseconds until destory(). */
    public void startLocation() {
        // The client is built and configured only once. A later call just restarts it with the
        // same options.
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(context);
            } catch (Exception e) {
                // The privacy agreement has not been given: no location.
                e.printStackTrace();
                // With no client stored, a later startLocation call tries to create one again.
                return;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The interval is in milliseconds, 2000 unless the builder set another value.
            option.setInterval(locationDurtion);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(locationListener);
        }
        locationClient.startLocation();
    }

    private final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Fixes with a non-zero error code are dropped before they reach the listener, so the
            // marker stays at the last good position.
            if (location == null || location.getErrorCode() != 0) {
                return;
            }
            position = new LatLng(location.getLatitude(), location.getLongitude());
            if (marker == null) {
                // The first good fix creates the marker. After removeFromMap the marker is null
                // again, so the next fix puts it back on the map.
                addToMap();
            } else {
                marker.setPosition(position);
            }
            if (listener != null) {
                listener.onLocationSuccess(location);
            }
        }
    };

    @Override
    public void addToMap() {
        // Before the first fix the position is null and nothing is added. While a marker already
        // exists, no second one is added.
        if (marker == null && position != null) {
            // An anchor of 0.5, 0.5 centres the icon on the location.
            MarkerOptions options = new MarkerOptions().position(position).anchor(0.5f, 0.5f);
            if (icon != null) {
                options.icon(icon);
            }
            marker = aMap.addMarker(options);
        }
    }

    @Override
    public void removeFromMap() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    @Override
    public boolean isRemove() {
        // True whenever no marker is on the map, including before the first fix arrives.
        return marker == null;
    }

    @Override
    public void destory() {
        // Location is stopped before the marker is removed, so no late fix can add the marker
        // back.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        removeFromMap();
    }

    /**
     * Callbacks of the view; override the ones needed.
     */
    public static class OnLocationMarkerViewListenerAdapter {
        public void onLocationSuccess(AMapLocation location) {
        }
    }

    public static class Builder {
        private final Context context;
        private final AMap aMap;
        private int locationDurtion = 2000;
        private BitmapDescriptor icon;

        public Builder(Context context, AMap aMap) {
            this.context = context;
            this.aMap = aMap;
        }

        public Builder setLocationDurtion(int locationDurtion) {
            this.locationDurtion = locationDurtion;
            return this;
        }

        public Builder setIcon(BitmapDescriptor icon) {
            this.icon = icon;
            return this;
        }

        public LocationMarkerView create() {
            return new LocationMarkerView(this);
        }
    }
}
