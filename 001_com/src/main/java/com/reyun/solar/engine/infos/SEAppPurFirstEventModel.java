package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAppPurFirstEventModel extends SEBaseFirstEventModel {
    public SEAppPurFirstEventModel() {
    }
    public void setCheckId(String arg0) {
    }
    public void setCurrencyType(String arg0) {
    }
    public void setCustomProperties(JSONObject arg0) {
    }
    public void setFailReason(String arg0) {
    }
    public void setOrderId(String arg0) {
    }
    public void setPayAmount(double arg0) {
    }
    public void setPayStatus(int arg0) {
    }
    public void setPayType(String arg0) {
    }
    public void setProductId(String arg0) {
    }
    public void setProductName(String arg0) {
    }
    public void setProductNum(int arg0) {
    }
}
