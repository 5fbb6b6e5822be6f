package com.reyun.solar.engine.net.socket;

import java.util.Map;

/**
 * Status, raw data and headers of one TCP exchange (for an error, data holds the message).
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "NetworkResponse{statusCode=" + statusCode
                + ", data=" + (data == null ? "null" : new String(data)) + "}";
    }
}
