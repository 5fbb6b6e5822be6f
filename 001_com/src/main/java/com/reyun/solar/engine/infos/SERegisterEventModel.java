package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SERegisterEventModel {
    public JSONObject getCustomProperties() {
        return null;
    }
    public String getRegType() {
        return null;
    }
    public String getStatus() {
        return null;
    }
    public SERegisterEventModel(String arg0, String arg1, JSONObject arg2) {
    }
}
