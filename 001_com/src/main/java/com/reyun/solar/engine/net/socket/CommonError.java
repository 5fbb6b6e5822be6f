package com.reyun.solar.engine.net.socket;

/**
 * Failed TCP exchange: an error code and the response that describes it.
 */
public class CommonError {
    public final int errorCode;
    public final NetworkResponse networkResponse;

    public CommonError(int errorCode, NetworkResponse networkResponse) {
        this.errorCode = errorCode;
        this.networkResponse = networkResponse;
    }
}
