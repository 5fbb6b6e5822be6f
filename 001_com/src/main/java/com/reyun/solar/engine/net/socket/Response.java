package com.reyun.solar.engine.net.socket;

/**
 * Successful TCP answer: the parsed JSON object (null for an empty answer) and its status.
 */
public class Response {
    public final Object result;
    public final NetworkResponse networkResponse;

    private Response(Object result, NetworkResponse networkResponse) {
        this.result = result;
        this.networkResponse = networkResponse;
    }

    public static Response success(Object result, NetworkResponse networkResponse) {
        return new Response(result, networkResponse);
    }
}
