package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAdClickEventModel {
    public String getAdNetworkADID() {
        return null;
    }
    public String getAdPlatform() {
        return null;
    }
    public int getAdType() {
        return 0;
    }
    public JSONObject getCustomProperties() {
        return null;
    }
    public String getMediationPlatform() {
        return null;
    }
    public SEAdClickEventModel(String arg0, String arg1, int arg2, String arg3, JSONObject arg4) {
    }
}
