package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's QueryTerminalRequest (com.amap.api.track), which is not served here: which terminal of a service to look up.

public class QueryTerminalRequest {

    private final long serviceId;
    private final String terminalName;

    public QueryTerminalRequest(long serviceId, String terminalName) {
        this.serviceId = serviceId;
        this.terminalName = terminalName;
    }
}
