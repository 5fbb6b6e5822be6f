package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SELoginEventModel {
    public JSONObject getCustomProperties() {
        return null;
    }
    public String getLoginType() {
        return null;
    }
    public String getStatus() {
        return null;
    }
    public SELoginEventModel(String arg0, String arg1, JSONObject arg2) {
    }
}
