package com.amap.api.track;

// Stand-in for the AMap track SDK's OnTrackLifecycleListener (com.amap.api.track), which is not served
// here: the track service's start/stop and gathering start/stop results, each a status code and message.

public interface OnTrackLifecycleListener {

    void onBindServiceCallback(int status, String msg);

    void onStartGatherCallback(int status, String msg);

    void onStartTrackCallback(int status, String msg);

    void onStopGatherCallback(int status, String msg);

    void onStopTrackCallback(int status, String msg);
}
