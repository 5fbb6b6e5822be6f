package com.reyun.solar.engine;

public class TimeInfo {
    public void setFirstDayEndTimeInterval(long arg0) {
    }
    public void setFirstDayStartTimeInterval(long arg0) {
    }
    public void setGetDeferredDeeplinkDuration(long arg0) {
    }
}
