package com.reyun.solar.engine.net;

public class SeResponse {
    public SeResponseBody body() {
        return null;
    }
    public static SeResponse create(int arg0, String arg1, String arg2) {
        return null;
    }
    public static SeResponse createIOFailedWithMsg(String arg0) {
        return null;
    }
    public static SeResponse createIOFailedWithRequestTimeout(String arg0) {
        return null;
    }
    public static String getMessage(SeResponse arg0) {
        return null;
    }
}
