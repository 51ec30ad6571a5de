/*
 * The constructor and the interval, cache and location-mode setters keep nothing. Every request's
 * contents are ignored, unlike the AMap SDK, which sends these requests to its track service.
 */
package com.amap.api.track;

// Stand-in for the AMap track SDK's AMapTrackClient (com.amap.api.track), which is not served here. The
// track service is not rebuilt here: every call answers, on the main thread as the service would, with a
// failure "轨迹服务不可用" through its listener, so no track starts and no distance comes back.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

public class AMapTrackClient {

    private static final int NOT_AVAILABLE = -1;
    private static final String NOT_AVAILABLE_MSG = "轨迹服务不可用";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AMapTrackClient(Context context) {
    }

    public void setInterval(int gatherIntervalSeconds, int packIntervalSeconds) {
    }

    public void setCacheSize(int cacheSizeMb) {
    }

    public void setLocationMode(int locationMode) {
    }

    public void queryTerminal(QueryTerminalRequest request, final OnTrackListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTerminalCallback(new QueryTerminalResponse(NOT_AVAILABLE, NOT_AVAILABLE_MSG));
            }
        });
    }

    public void addTerminal(AddTerminalRequest request, final OnTrackListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCreateTerminalCallback(new AddTerminalResponse(NOT_AVAILABLE, NOT_AVAILABLE_MSG));
            }
        });
    }

    public void addTrack(AddTrackRequest request, final OnTrackListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddTrackCallback(new AddTrackResponse(NOT_AVAILABLE, NOT_AVAILABLE_MSG));
            }
        });
    }

    public void queryDistance(DistanceRequest request, final OnTrackListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDistanceCallback(new DistanceResponse(NOT_AVAILABLE, NOT_AVAILABLE_MSG));
            }
        });
    }

    public void startTrack(TrackParam trackParam, final OnTrackLifecycleListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTrackCallback(NOT_AVAILABLE, NOT_AVAILABLE_MSG);
            }
        });
    }

    public void stopTrack(TrackParam trackParam, final OnTrackLifecycleListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTrackCallback(NOT_AVAILABLE, NOT_AVAILABLE_MSG);
            }
        });
    }

    public void startGather(final OnTrackLifecycleListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(NOT_AVAILABLE, NOT_AVAILABLE_MSG);
            }
        });
    }

    public void stopGather(final OnTrackLifecycleListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(NOT_AVAILABLE, NOT_AVAILABLE_MSG);
            }
        });
    }
}
