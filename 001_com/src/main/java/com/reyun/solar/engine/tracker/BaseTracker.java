package com.reyun.solar.engine.tracker;

import android.content.Context;

import com.reyun.solar.engine.EventProperty;
import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.PresetEventManager;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.db.EventInfo;
import com.reyun.solar.engine.db.SeDbManager;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.net.api.DebugModelReportService;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.ComposeEventDataUtil;
import com.reyun.solar.engine.utils.store.OsUtil;
import com.reyun.solar.engine.utils.store.RecordEventUtil;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.reyun.solar.engine.utils.store.TrackEventUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Composes the report JSON of an event and stores it. The report JSON is
 * top level: ComposeEventDataUtil's ids plus _type, _event_type, _ts, _event_id, _event_name;
 * properties: RecordEventUtil's original properties, _channel, _duration, the privacy flags, the
 * remote-config custom ids, the event's own data and its preset keys;
 * custom_properties: preset-event properties, super properties, the caller's custom properties
 * and the id limit states.
 * A tracker subclass says only what differs for its event type.
 */
public abstract class BaseTracker {

    public static final String TAG = "SolarEngineSDK.BaseTracker";

    /**
     * Command.EventType of the event; manualEventType when the event was tracked by an explicit
     * API call (TrackEvent flag 1).
     */
    private final int eventType;
    private final int manualEventType;
    /**
     * Whose properties set by setPresetEventProperties join the event; null for none.
     */
    private final PresetEventType presetEventType;

    protected BaseTracker(int eventType) {
        this(eventType, eventType, null);
    }

    protected BaseTracker(int eventType, int manualEventType) {
        this(eventType, manualEventType, null);
    }

    protected BaseTracker(int eventType, PresetEventType presetEventType) {
        this(eventType, eventType, presetEventType);
    }

    private BaseTracker(int eventType, int manualEventType, PresetEventType presetEventType) {
        this.eventType = eventType;
        this.manualEventType = manualEventType;
        this.presetEventType = presetEventType;
    }

    /**
     * Composes the event (unless it arrives composed) and, when isStore, stores it.
     *
     * @return the composed event, or null when it is refused or cannot be composed
     */
    final TrackEvent track(TrackEvent event, boolean isStore) {
        if (!event.composed) {
            if (!isValid(event)) {
                return null;
            }
            JSONObject eventJson = new JSONObject();
            try {
                composeIds(eventJson, event);
                composeBase(eventJson, event);
                eventJson.put("properties", composeProperties(event));
                composeCustomProperties(eventJson, event);
            } catch (JSONException e) {
                RecordEventUtil.composeRecordLogEvent(Command.RecordType.JSON_ERROR, e.toString(), event, TAG, "track()", 0);
                Global.getInstance().getLogger().logError(e);
                return null;
            }
            event.setTrackEventData(eventJson);
        }
        if (isStore) {
            save(new EventInfo(event.trackEventData.toString(), event.getUuid(), 0, System.currentTimeMillis(),
                    event.getTrackTime(), event.getCustomEventName(), getImportanceLevel()));
        }
        return event;
    }

    /**
     * The code's own refusals of an event; true by default.
     */
    protected boolean isValid(TrackEvent event) {
        return true;
    }

    /**
     * _appkey, the user and device ids, _package_type, _first_event_check_id, ...
     */
    protected void composeIds(JSONObject eventJson, TrackEvent event) {
        ComposeEventDataUtil.composeEventData(eventJson, event);
    }

    protected void composeBase(JSONObject eventJson, TrackEvent event) throws JSONException {
        eventJson.put("_type", "event");
        eventJson.put("_event_type", event.flag == 1 ? manualEventType : eventType);
        eventJson.put("_ts", event.getTrackTime());
        eventJson.put("_event_id", event.getUuid());
        eventJson.put("_event_name", event.getCustomEventName());
    }

    protected JSONObject composeProperties(TrackEvent event) throws JSONException {
        JSONObject properties = RecordEventUtil.getOriginalProperties(event);
        // _is_first_time is read above; the cached app-end snapshot keeps it until AppEndUtil reports it
        if (!event.isAppEndCache) {
            SPUtils.putBoolean(event.getCustomEventName(), false);
        }
        Context context = Global.getInstance().getContext();
        String channel = Global.getInstance().getUserInfo().getChannel();
        properties.put("_channel", Objects.isEmpty(channel) ? OsUtil.getAppChannel(context, "UMENG_CHANNEL") : channel);
        if (event.duration >= 0) {
            properties.put("_duration", event.duration);
        }
        SolarEngineConfig config = Global.getInstance().getConfig();
        properties.put("_isGDPRArea", config.isGDPRArea());
        properties.put("_coppa_enabled", config.isCoppaEnabled());
        properties.put("_kidsapp_enabled", config.isKidsAppEnabled());
        properties.putOpt("_ad_personalization_enabled", config.getAdPersonalizationEnabled());
        properties.putOpt("_ad_user_data_enabled", config.getAdUserDataEnabled());
        RemoteConfig remoteConfig = Global.getInstance().getRemoteConfig();
        if (Objects.isNotNull(remoteConfig)) {
            properties.putOpt("_custom_id", remoteConfig.getCustomIDProperties());
            properties.putOpt("_event_custom_id", remoteConfig.getCustomIDEventProperties());
            properties.putOpt("_user_custom_id", remoteConfig.getCustomIDUserProperties());
        }
        Objects.setCustomProperties(properties, event.trackEventData);
        Objects.setCustomProperties(properties, event.getPredefinedData());
        return properties;
    }

    /**
     * Preset-event properties, then super properties, then the caller's custom properties: a later
     * one wins on an equal key.
     */
    protected void composeCustomProperties(JSONObject eventJson, TrackEvent event) throws JSONException {
        JSONObject customProperties = new JSONObject();
        if (Objects.isNotNull(presetEventType)) {
            TrackEventUtil.composePresetData(PresetEventManager.getInstance().getPresetEventPropertiesByType(presetEventType), customProperties);
        }
        EventProperty superProperties = Global.getInstance().getPropertyManager(Global.getInstance().getContext());
        if (Objects.isNotNull(superProperties)) {
            Objects.setCustomProperties(customProperties, superProperties.getProperties());
        }
        Objects.setCustomProperties(customProperties, event.getCustomData());
        SolarEngineConfig config = Global.getInstance().getConfig();
        if (!config.isGDPRArea() && !config.isCoppaEnabled() && !config.isKidsAppEnabled()) {
            DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
            String oaidLimitSolarEngineState = deviceInfo.getOaidLimitSolarEngineState();
            if (Objects.isNotEmpty(oaidLimitSolarEngineState)) {
                customProperties.put("oaidLimitSolarEngineState", oaidLimitSolarEngineState);
            }
            customProperties.put("gaidLimitSolarEngineState", deviceInfo.getGaidLimitSolarEngineState());
        }
        eventJson.put("custom_properties", customProperties);
    }

    /**
     * se_track_event, or se_debug_track_event (reported at once) while the debug model is on.
     */
    protected void save(EventInfo eventInfo) {
        if (Global.getInstance().getConfig().isDebugModel()) {
            SeDbManager.getInstance().insertDebugModelEvent(eventInfo);
            DebugModelReportService.getInstance().reportDebugModelEvent();
        } else {
            SeDbManager.getInstance().insert(eventInfo);
        }
    }

    /**
     * Lower is reported first.
     */
    protected int getImportanceLevel() {
        return 0;
    }
}
