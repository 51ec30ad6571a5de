package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's QueryTrackResponse (com.amap.api.track), which is not served here.

public class QueryTrackResponse extends BaseResponse {

    public QueryTrackResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
