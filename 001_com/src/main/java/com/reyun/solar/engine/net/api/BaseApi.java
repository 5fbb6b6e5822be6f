package com.reyun.solar.engine.net.api;

public abstract class BaseApi {
    public BaseApi() {
    }
    public abstract boolean isCanUseNetWork();
    public void reportEvent(boolean arg0) {
    }
    public void reportDebugModelEvent() {
    }
}
