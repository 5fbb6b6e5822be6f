package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAppLoginFirstEventModel extends SEBaseFirstEventModel {
    public SEAppLoginFirstEventModel() {
    }
    public void setCheckId(String arg0) {
    }
    public void setCustomProperties(JSONObject arg0) {
    }
    public void setLoginType(String arg0) {
    }
    public void setStatus(String arg0) {
    }
}
