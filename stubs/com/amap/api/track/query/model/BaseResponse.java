package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's BaseResponse (com.amap.api.track), which is not served here: the outcome of a track call. The track service is not rebuilt here, so every answer is a failure with its code and message.

public class BaseResponse {

    private final int errorCode;
    private final String errorMsg;

    public BaseResponse(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return false;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
