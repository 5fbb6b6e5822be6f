package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAppReEngagementModel {
    public JSONObject getCustomProperties() {
        return null;
    }
}
