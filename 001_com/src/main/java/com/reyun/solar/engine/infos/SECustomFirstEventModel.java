package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SECustomFirstEventModel extends SEBaseFirstEventModel {
    public SECustomFirstEventModel() {
    }
    public void setCheckId(String arg0) {
    }
    public void setCustomProperties(JSONObject arg0) {
    }
    public void setEventName(String arg0) {
    }
    public void setPreEventData(JSONObject arg0) {
    }
}
