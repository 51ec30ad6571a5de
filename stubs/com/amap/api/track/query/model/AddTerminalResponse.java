package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's AddTerminalResponse (com.amap.api.track), which is not served here.

public class AddTerminalResponse extends BaseResponse {

    public AddTerminalResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /** The new terminal id; none here. */
    public long getTid() {
        return 0;
    }

    public String getData() {
        return null;
    }
}
