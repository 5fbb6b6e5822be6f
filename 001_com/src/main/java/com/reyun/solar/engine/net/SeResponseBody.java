package com.reyun.solar.engine.net;

public class SeResponseBody {
    public String string() {
        return null;
    }
}
