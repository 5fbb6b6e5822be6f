package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SECustomEventModel {
    public String getCustomEventName() {
        return null;
    }
    public JSONObject getCustomProperties() {
        return null;
    }
    public JSONObject getPreEventData() {
        return null;
    }
    public SECustomEventModel(String arg0, JSONObject arg1, JSONObject arg2) {
    }
}
