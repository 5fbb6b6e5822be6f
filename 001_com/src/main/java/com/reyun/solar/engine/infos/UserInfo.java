package com.reyun.solar.engine.infos;

public class UserInfo {
    public void clearAccountID() {
    }
    public String getAccountID() {
        return null;
    }
    public String getChannel() {
        return null;
    }
    public String getVisitorID() {
        return null;
    }
    public void setAccountId(String arg0) {
    }
    public void setChannel(String arg0) {
    }
    public void setGaid(String arg0) {
    }
    public void setVisitorID(String arg0) {
    }
}
