/*
 * Gives every track-query callback of the AMap track service a do-nothing default. A caller can
 * pass an anonymous subclass that fills in only the answer it expects, and any other answer is
 * dropped without a trace.
 */
package com.selvevik.welririx.utils;

import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.ParamErrorResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackResponse;

/**
 * OnTrackListener with every callback empty, so a caller overrides only the answers it waits for.
 */
public class SimpleOnTrackListener implements OnTrackListener {

    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
    }

    @Override
    public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
    }

    @Override
    public void onDistanceCallback(DistanceResponse distanceResponse) {
    }

    @Override
    public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
    }

    @Override
    public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
    }

    @Override
    public void onQueryTrackCallback(QueryTrackResponse queryTrackResponse) {
    }

    @Override
    public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
    }

    /**
     * A query rejected for bad parameters lands here. Unless a subclass overrides this method, the
     * caller hears nothing back and keeps waiting.
     */
    @Override
    public void onParamErrorCallback(ParamErrorResponse paramErrorResponse) {
    }
}
