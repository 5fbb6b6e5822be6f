package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEPurchaseEventModel {
    public String getCurrencyType() {
        return null;
    }
    public JSONObject getCustomProperties() {
        return null;
    }
    public String getFailReason() {
        return null;
    }
    public String getOrderId() {
        return null;
    }
    public double getPayAmount() {
        return 0;
    }
    public int getPayStatus() {
        return 0;
    }
    public String getPayType() {
        return null;
    }
    public String getProductId() {
        return null;
    }
    public String getProductName() {
        return null;
    }
    public int getProductNum() {
        return 0;
    }
    public SEPurchaseEventModel(String arg0, double arg1, String arg2, String arg3, String arg4, String arg5, int arg6, int arg7, String arg8, JSONObject arg9) {
    }
}
