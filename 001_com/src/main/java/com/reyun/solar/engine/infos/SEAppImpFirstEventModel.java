package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAppImpFirstEventModel extends SEBaseFirstEventModel {
    public SEAppImpFirstEventModel() {
    }
    public void setAdNetworkADID(String arg0) {
    }
    public void setAdNetworkAppID(String arg0) {
    }
    public void setAdNetworkPlatform(String arg0) {
    }
    public void setAdType(int arg0) {
    }
    public void setCheckId(String arg0) {
    }
    public void setCurrencyType(String arg0) {
    }
    public void setCustomProperties(JSONObject arg0) {
    }
    public void setEcpm(double arg0) {
    }
    public void setMediationPlatform(String arg0) {
    }
    public void setRenderSuccess(boolean arg0) {
    }
}
