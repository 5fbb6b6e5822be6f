package com.reyun.solar.engine.db;

/**
 * One row of se_track_event, se_debug_track_event or se_record_log.
 * state: 0 new, 1 sending, 2 sent, 3 failed; a lower importanceLevel is sent first.
 */
public class EventInfo {
    public String eventData;
    public String eventId;
    public int state;
    public long tms;
    public long ts;
    public String trackEventName;
    public int importanceLevel;

    public EventInfo() {
    }

    public EventInfo(String eventData, String eventId, int state, long tms, long ts, String trackEventName, int importanceLevel) {
        this.eventData = eventData;
        this.eventId = eventId;
        this.state = state;
        this.tms = tms;
        this.ts = ts;
        this.trackEventName = trackEventName;
        this.importanceLevel = importanceLevel;
    }
}
