/*
 * Tracker for user-property events. It reuses the base header but relabels it as a userset record,
 * with the operation as _userset_type. It sends an empty properties object and takes its custom
 * properties from RecordEventUtil.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.store.RecordEventUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户属性事件：_type 为 userset，_userset_type 为操作类型（userInit、userUpdate ...），
 * custom_properties 只有用户属性
 */
public class TrackerEventUserSetEvent extends BaseTracker {

    public TrackerEventUserSetEvent() {
        super(Command.EventType.APP_CUSTOM_EVENT);
    }

    @Override
    protected void composeBase(JSONObject eventJson, TrackEvent event) throws JSONException {
        super.composeBase(eventJson, event);
        eventJson.put("_type", "userset");
        // Removes any _event_type key left by the base header; remove does nothing when the key is
        // absent.
        eventJson.remove("_event_type");
        // the user-property constructor keeps the operation as the event name
        eventJson.put("_userset_type", event.customEventName);
    }

    @Override
    protected JSONObject composeProperties(TrackEvent event) {
        // A fresh empty object replaces the inherited properties, so none of the base properties
        // are attached.
        return new JSONObject();
    }

    @Override
    protected void composeCustomProperties(JSONObject eventJson, TrackEvent event) {
        RecordEventUtil.setCustomProperties(eventJson, event);
    }
}
