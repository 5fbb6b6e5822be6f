package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAppAdShowStartModel {
    public JSONObject getCustomProperties() {
        return null;
    }
    public JSONObject getProperties() {
        return null;
    }
}
