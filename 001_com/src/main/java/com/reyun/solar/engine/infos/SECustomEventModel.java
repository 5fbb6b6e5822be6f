/*
 * Immutable holder for a custom event: its name, preEventData and custom properties, stored by
 * reference in the constructor and exposed by getters. Nothing is validated, so any of them may be
 * null.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 自定义事件
 */
public class SECustomEventModel {

    private final String customEventName;
    /**
     * Kept apart from customProperties. SECustomFirstEventModel passes its own preEventData in the
     * TrackEvent slot that the other first-event models fill from Objects.
     */
    private final JSONObject preEventData;
    private final JSONObject customProperties;

    public SECustomEventModel(String customEventName, JSONObject preEventData, JSONObject customProperties) {
        this.customEventName = customEventName;
        this.preEventData = preEventData;
        this.customProperties = customProperties;
    }

    public String getCustomEventName() {
        return customEventName;
    }

    public JSONObject getPreEventData() {
        return preEventData;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    @Override
    public String toString() {
        return "SECustomEventModel{" + "customEventName=" + customEventName + ", preEventData=" + preEventData + ", customProperties=" + customProperties + "}";
    }
}
