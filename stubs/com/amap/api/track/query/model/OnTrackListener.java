package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's OnTrackListener (com.amap.api.track), which is not served here: the answers to the track queries.

public interface OnTrackListener {

    void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse);

    void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse);

    void onDistanceCallback(DistanceResponse distanceResponse);

    void onLatestPointCallback(LatestPointResponse latestPointResponse);

    void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse);

    void onQueryTrackCallback(QueryTrackResponse queryTrackResponse);

    void onAddTrackCallback(AddTrackResponse addTrackResponse);

    void onParamErrorCallback(ParamErrorResponse paramErrorResponse);
}
