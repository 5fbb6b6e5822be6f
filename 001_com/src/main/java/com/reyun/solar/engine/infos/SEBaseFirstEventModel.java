package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public abstract class SEBaseFirstEventModel {
    public void setCheckId(String arg0) {
    }
    public void setCustomProperties(JSONObject arg0) {
    }
}
