package com.reyun.solar.engine.tracker;

import org.json.JSONObject;

public class TrackEvent {
    public TrackEvent() {
    }
    public TrackEvent(TrackEventType arg0, String arg1, JSONObject arg2) {
    }
    public TrackEvent(TrackEventType arg0, String arg1, JSONObject arg2, JSONObject arg3, JSONObject arg4) {
    }
    public TrackEvent(TrackEventType arg0, String arg1, JSONObject arg2, JSONObject arg3, JSONObject arg4, int arg5) {
    }
    public TrackEvent(TrackEventType arg0, String arg1, JSONObject arg2, JSONObject arg3, JSONObject arg4, boolean arg5) {
    }
    public String getCheckId() {
        return null;
    }
    public JSONObject getCustomData() {
        return null;
    }
    public String getCustomEventName() {
        return null;
    }
    public int getLogCount() {
        return 0;
    }
    public JSONObject getPredefinedData() {
        return null;
    }
    public TrackEventType getTrackEventType() {
        return null;
    }
    public long getTrackTime() {
        return 0;
    }
    public String getUuid() {
        return null;
    }
    public void setDuration(long arg0) {
    }
    public void setTrackEventData(JSONObject arg0) {
    }
    public void setTrackEventType(TrackEventType arg0) {
    }
    public void setTrackTime(long arg0) {
    }
    public void setUuid(String arg0) {
    }
}
