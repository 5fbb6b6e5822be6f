package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAppOrderFirstEventModel extends SEBaseFirstEventModel {
    public SEAppOrderFirstEventModel() {
    }
    public void setCheckId(String arg0) {
    }
    public void setCurrencyType(String arg0) {
    }
    public void setCustomProperties(JSONObject arg0) {
    }
    public void setOrderId(String arg0) {
    }
    public void setPayAmount(double arg0) {
    }
    public void setPayType(String arg0) {
    }
    public void setStatus(String arg0) {
    }
}
