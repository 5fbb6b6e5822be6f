package com.reyun.solar.engine.net;

public class SeHttpClient {
    public void enqueue(SeRequest arg0, SeCallBack arg1) {
    }
    public static SeHttpClient getInstance() {
        return null;
    }
}
