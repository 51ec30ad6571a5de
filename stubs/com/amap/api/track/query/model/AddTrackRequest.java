package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's AddTrackRequest (com.amap.api.track), which is not served here: a track to create for a terminal.

public class AddTrackRequest {

    private final long serviceId;
    private final long terminalId;

    public AddTrackRequest(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }
}
