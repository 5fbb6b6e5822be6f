package com.reyun.solar.engine.net;

/**
 * Values sent as the event headers _appkey, _lib_version, _sdk_type and _sub_lib_version.
 */
public class EventHeaderInfo {
    public String appKey;
    public String libVersion;
    public String sdkType;
    public String subLibVersion;
}
