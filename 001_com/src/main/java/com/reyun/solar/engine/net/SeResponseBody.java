package com.reyun.solar.engine.net;

/**
 * Body text of an SeResponse; null for a transport failure.
 */
public class SeResponseBody {
    private final String content;

    SeResponseBody(String content) {
        this.content = content;
    }

    public String string() {
        return content;
    }
}
