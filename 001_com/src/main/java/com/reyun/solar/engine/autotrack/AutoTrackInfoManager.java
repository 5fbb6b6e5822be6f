package com.reyun.solar.engine.autotrack;

public class AutoTrackInfoManager {
    public static AutoTrackInfoManager getInstance() {
        return null;
    }
    public String getLastTitle() {
        return null;
    }
    public String getLastUrl() {
        return null;
    }
    public void setLastTitle(String arg0) {
    }
    public void setLastUrl(String arg0) {
    }
}
