package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's DistanceRequest (com.amap.api.track), which is not served here: the distance a terminal travelled between two times (ms), on one track (-1: any).

public class DistanceRequest {

    private final long serviceId;
    private final long terminalId;
    private final long startTime;
    private final long endTime;
    private final long trackId;

    public DistanceRequest(long serviceId, long terminalId, long startTime, long endTime, long trackId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.trackId = trackId;
    }
}
