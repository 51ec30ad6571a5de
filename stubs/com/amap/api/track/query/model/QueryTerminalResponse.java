package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's QueryTerminalResponse (com.amap.api.track), which is not served here.

public class QueryTerminalResponse extends BaseResponse {

    public QueryTerminalResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public boolean isTerminalExist() {
        return false;
    }

    /** The terminal id; none here. */
    public long getTid() {
        return 0;
    }
}
