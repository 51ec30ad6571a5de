package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's AddTrackResponse (com.amap.api.track), which is not served here.

public class AddTrackResponse extends BaseResponse {

    public AddTrackResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /** The new track id; none here. */
    public long getTrid() {
        return 0;
    }
}
