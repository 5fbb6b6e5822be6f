package com.reyun.solar.engine.db;

public class EventInfo {
    public EventInfo() {
    }
    public EventInfo(String arg0, String arg1, int arg2, long arg3, long arg4, String arg5, int arg6) {
    }
    public String eventData;
    public String eventId;
    public int importanceLevel;
    public int state;
    public long tms;
    public String trackEventName;
    public long ts;
}
