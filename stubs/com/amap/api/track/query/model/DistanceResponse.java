package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's DistanceResponse (com.amap.api.track), which is not served here.

public class DistanceResponse extends BaseResponse {

    public DistanceResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /** Distance driven in metres; none here. */
    public double getDistance() {
        return 0;
    }
}
