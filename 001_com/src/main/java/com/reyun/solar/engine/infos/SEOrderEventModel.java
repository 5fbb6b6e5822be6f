package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEOrderEventModel {
    public String getCurrencyType() {
        return null;
    }
    public JSONObject getCustomProperties() {
        return null;
    }
    public String getOrderId() {
        return null;
    }
    public double getPayAmount() {
        return 0;
    }
    public String getPayType() {
        return null;
    }
    public String getStatus() {
        return null;
    }
    public SEOrderEventModel(String arg0, double arg1, String arg2, String arg3, String arg4, JSONObject arg5) {
    }
}
