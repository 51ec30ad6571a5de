package com.amap.api.track.query.model;

// Stand-in for the AMap track SDK's AddTerminalRequest (com.amap.api.track), which is not served here: a terminal to create in a service.

public class AddTerminalRequest {

    private final String terminalName;
    private final long serviceId;

    public AddTerminalRequest(String terminalName, long serviceId) {
        this.terminalName = terminalName;
        this.serviceId = serviceId;
    }
}
