package com.reyun.solar.engine.config;

import org.json.JSONObject;

public class RemoteConfig {
    public boolean isEnable() {
        return false;
    }
    public RemoteConfig() {
    }
    public void setCustomIDEventProperties(JSONObject arg0) {
    }
    public void setCustomIDProperties(JSONObject arg0) {
    }
    public void setCustomIDUserProperties(JSONObject arg0) {
    }
    public void setEnable(boolean arg0) {
    }
    public void setMergeType(RemoteConfig.MergeType arg0) {
    }
    public enum MergeType {
        WITH_CACHE, WITH_USER
    }
}
