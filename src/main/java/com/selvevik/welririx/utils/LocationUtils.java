package com.selvevik.welririx.utils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.selvevik.welririx.BaseApplication;

/**
 * One location client for the screens that follow the driver; each screen sets its own listener
 * on the client startLocation returns.
 */
public class LocationUtils {

    private static AMapLocationClient locationClient;

    public static AMapLocationClient startLocation() {
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(BaseApplication.getApplicaion());
            } catch (Exception e) {
                // Thrown when the privacy agreement has not been given yet.
                e.printStackTrace();
                return null;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(2000);
            option.setNeedAddress(true);
            locationClient.setLocationOption(option);
        }
        locationClient.startLocation();
        return locationClient;
    }

    public static void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * The driver's blue dot, followed without turning the map, and no zoom buttons.
     */
    public static AMap setMapUiStyle(MapView mapView) {
        AMap aMap = mapView.getMap();
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        style.interval(2000);
        aMap.setMyLocationStyle(style);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        return aMap;
    }
}
