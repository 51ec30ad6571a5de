package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's ParamErrorResponse (com.amap.api.track), which is not served here.

public class ParamErrorResponse extends BaseResponse {

    public ParamErrorResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
