package com.reyun.solar.engine;

public class HttpRequestManager {
    public static HttpRequestManager getInstance() {
        return null;
    }
    public void sendAttrRequest() {
    }
    public void sendSettingRequest() {
    }
}
