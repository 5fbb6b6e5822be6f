package com.reyun.solar.engine.net;

public class SeRequest {
    public SeRequest addEventHeaderInfo(EventHeaderInfo arg0) {
        return null;
    }
    public SeRequest addHeader(String arg0) {
        return null;
    }
    public static SeRequest create() {
        return null;
    }
    public String getAcceptEncoding() {
        return null;
    }
    public String getBody() {
        return null;
    }
    public String getContentType() {
        return null;
    }
    public EventHeaderInfo getEventHeaderInfo() {
        return null;
    }
    public String getHeaderInfo() {
        return null;
    }
    public String getMethod() {
        return null;
    }
    public int getTimeOutMillseconds() {
        return 0;
    }
    public String getUrl() {
        return null;
    }
    public SeRequest post(String arg0) {
        return null;
    }
    public SeRequest timeout(int arg0) {
        return null;
    }
    public SeRequest url(String arg0) {
        return null;
    }
}
