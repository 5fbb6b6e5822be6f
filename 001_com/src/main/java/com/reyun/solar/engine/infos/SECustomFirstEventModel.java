/*
 * Builds a custom first event. eventName and preEventData come from setters, and the custom
 * properties come from SEBaseFirstEventModel.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;

import org.json.JSONObject;

/**
 * 自定义首次事件
 */
public class SECustomFirstEventModel extends SEBaseFirstEventModel {

    private String eventName;
    private JSONObject preEventData;

    public SECustomFirstEventModel() {
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setPreEventData(JSONObject preEventData) {
        this.preEventData = preEventData;
    }

    @Override
    public TrackEvent toTrackEvent() {
        // Unlike the other first-event models, this one uses the caller's eventName as the name,
        // and preEventData fills the slot they fill from Objects. Either may be null if its setter
        // was never called.
        return new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, eventName, null, preEventData, getCustomProperties());
    }
}
