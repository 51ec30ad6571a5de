package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's HistoryTrackResponse (com.amap.api.track), which is not served here.

public class HistoryTrackResponse extends BaseResponse {

    public HistoryTrackResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
