package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's LatestPointResponse (com.amap.api.track), which is not served here.

public class LatestPointResponse extends BaseResponse {

    public LatestPointResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
