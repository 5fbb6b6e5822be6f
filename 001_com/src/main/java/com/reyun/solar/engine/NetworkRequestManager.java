package com.reyun.solar.engine;

public class NetworkRequestManager {
    public static NetworkRequestManager getInstance() {
        return null;
    }
    public void sendAttrRequest() {
    }
    public void sendSettingRequest() {
    }
}
