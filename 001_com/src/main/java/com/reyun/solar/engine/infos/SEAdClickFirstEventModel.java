package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAdClickFirstEventModel extends SEBaseFirstEventModel {
    public SEAdClickFirstEventModel() {
    }
    public void setAdNetworkADID(String arg0) {
    }
    public void setAdPlatform(String arg0) {
    }
    public void setAdType(int arg0) {
    }
    public void setCheckId(String arg0) {
    }
    public void setCustomProperties(JSONObject arg0) {
    }
    public void setMediationPlatform(String arg0) {
    }
}
