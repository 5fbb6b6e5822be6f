package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAppRegisterFirstEventModel extends SEBaseFirstEventModel {
    public SEAppRegisterFirstEventModel() {
    }
    public void setCheckId(String arg0) {
    }
    public void setCustomProperties(JSONObject arg0) {
    }
    public void setRegType(String arg0) {
    }
    public void setStatus(String arg0) {
    }
}
