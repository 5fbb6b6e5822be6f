package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.DataCollationManager;
import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Objects;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event on its way from a SolarEngineManager call to the database. The tracker of its type
 * composes the report JSON and keeps it as trackEventData; before that, trackEventData holds the
 * event's own properties (the game/ad models' getProperties()). predefinedData holds the preset
 * keys built by Objects.create*, customData the caller's custom properties.
 */
public class TrackEvent {

    public static final String TAG = "SolarEngineSDK.TrackEvent";

    TrackEventType trackEventType;
    /**
     * As given by the caller; getCustomEventName() falls back to the type's event name.
     */
    String customEventName;
    JSONObject trackEventData;
    JSONObject predefinedData;
    JSONObject customData;
    /**
     * 1: view-screen/click tracked by an explicit API call, 0: auto-tracked.
     */
    int flag;
    /**
     * true: the app-end snapshot that is cached, not stored (AppEndUtil reports it later).
     */
    boolean isAppEndCache;
    /**
     * -1: no duration.
     */
    long duration = -1;
    /**
     * true once trackEventData holds the composed report JSON.
     */
    boolean composed;
    long trackTime = System.currentTimeMillis();
    String uuid = UUID.randomUUID().toString();
    String checkId;
    int logCount = -1;

    public TrackEvent() {
    }

    public TrackEvent(TrackEventType trackEventType, String customEventName, JSONObject trackEventData, JSONObject predefinedData, JSONObject customData) {
        this.trackEventType = trackEventType;
        this.customEventName = customEventName;
        this.trackEventData = trackEventData;
        this.predefinedData = predefinedData;
        this.customData = customData;
    }

    public TrackEvent(TrackEventType trackEventType, String customEventName, JSONObject trackEventData, JSONObject predefinedData, JSONObject customData, int flag) {
        this(trackEventType, customEventName, trackEventData, predefinedData, customData);
        this.flag = flag;
    }

    public TrackEvent(TrackEventType trackEventType, String customEventName, JSONObject trackEventData, JSONObject predefinedData, JSONObject customData, boolean isAppEndCache) {
        this(trackEventType, customEventName, trackEventData, predefinedData, customData);
        this.isAppEndCache = isAppEndCache;
    }

    /**
     * 用户属性事件：操作类型同时作为事件名，属性作为 custom_properties
     */
    public TrackEvent(TrackEventType trackEventType, String usersetType, JSONObject properties) {
        this(trackEventType, usersetType, null, null, properties);
    }

    public TrackEventType getTrackEventType() {
        return trackEventType;
    }

    public void setTrackEventType(TrackEventType trackEventType) {
        this.trackEventType = trackEventType;
    }

    /**
     * Preset events are created with "", so the type's event name (e.g. "_appStart") is used.
     */
    public String getCustomEventName() {
        if (Objects.isEmpty(customEventName) && Objects.isNotNull(trackEventType)) {
            return trackEventType.getTrackEventName();
        }
        return customEventName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Takes an already composed report JSON (e.g. the cached app-end event); the tracker stores it
     * as it is.
     */
    public void setTrackEventData(JSONObject trackEventData) {
        this.trackEventData = trackEventData;
        this.composed = true;
    }

    public long getTrackTime() {
        return trackTime;
    }

    public void setTrackTime(long trackTime) {
        this.trackTime = trackTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    /**
     * Counted once per event, when it is first asked for (while the event is composed).
     */
    public int getLogCount() {
        if (logCount < 0) {
            logCount = DataCollationManager.getInstance().getLogCount(trackEventType);
        }
        return logCount;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public JSONObject getPredefinedData() {
        return predefinedData;
    }

    /**
     * {"trackEventData":{…},"trackTime":…,"uuid":"…"}, read back by AppEndUtil and EventCacheUtil.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("trackEventData", trackEventData);
            json.put("trackTime", trackTime);
            json.put("uuid", uuid);
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
        return json.toString();
    }
}
