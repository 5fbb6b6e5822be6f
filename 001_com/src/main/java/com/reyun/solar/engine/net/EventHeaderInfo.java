package com.reyun.solar.engine.net;

public class EventHeaderInfo {
    public EventHeaderInfo() {
    }
    public String appKey;
    public String libVersion;
    public String sdkType;
    public String subLibVersion;
}
