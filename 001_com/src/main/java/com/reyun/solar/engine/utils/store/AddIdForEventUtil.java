/*
 * Enriches one stored event in place. setId takes a snapshot of the DeviceInfo held by Global and
 * parses eventInfo.eventData into a fresh JSONObject. It adds top-level ids, then device fields
 * into the nested properties object, stored install values from SPUtils and a gaid limit state
 * into custom_properties. Finally it serialises the whole object back into eventData. The privacy
 * gates read the config on Global at call time, so the same stored event can be enriched
 * differently depending on the flags in force when setId runs.
 */
package com.reyun.solar.engine.utils.store;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.db.EventInfo;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds device ids and device properties to event data.<p>
 * _gaid, _android_id and gaidLimitSolarEngineState are only added outside GDPR area, COPPA and kids app mode.
 * Install referrer properties are only added to the _appInstall event.
 */
public class AddIdForEventUtil {

    /**
     * add device ids and properties to the event data
     * @param eventInfo event to update
     */
    public static void setId(EventInfo eventInfo) {
        // Any JSONException, including unparseable eventData, is only logged. The write-back at
        // the end is skipped, so eventInfo.eventData keeps its old value.
        try {
            // Every device value is read once, up front, so each field below reflects DeviceInfo
            // as it was at the start of this call.
            DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
            String androidId = deviceInfo.getAndroidId();
            String ua = deviceInfo.getUa();

            String manufacturer = deviceInfo.getManufacturer();
            String osVersion = deviceInfo.getOsVersion();
            String deviceModel = deviceInfo.getDeviceModel();

            String gaid = deviceInfo.getAdid();
            String uuid = deviceInfo.getUUID();
            String distinctId = deviceInfo.getDistinctId();
            String gaidLimitSeState = deviceInfo.getGaidLimitSolarEngineState();

            // Edits stay on this parsed copy until the toString write-back at the end; nothing
            // touches eventInfo before then.
            JSONObject eventJson = new JSONObject(eventInfo.eventData);

            // All four conditions must hold. For example, a non-empty gaid with isCoppaEnabled
            // true keeps _gaid off the event. _uuid, _ua and _distinct_id below have no privacy
            // gate and are added whenever non-empty.
            if (Objects.isNotEmpty(gaid) && !Global.getInstance().getConfig().isGDPRArea() && !Global.getInstance().getConfig().isCoppaEnabled() && !Global.getInstance().getConfig().isKidsAppEnabled()) {
                eventJson.put("_gaid", gaid);
            }

            if (Objects.isNotEmpty(uuid)) {
                eventJson.put("_uuid", uuid);
            }

            if (Objects.isNotEmpty(ua)) {
                eventJson.put("_ua", ua);
            }

            if (Objects.isNotEmpty(androidId) && !Global.getInstance().getConfig().isGDPRArea() && !Global.getInstance().getConfig().isCoppaEnabled() && !Global.getInstance().getConfig().isKidsAppEnabled()) {
                eventJson.put("_android_id", androidId);
            }

            if (Objects.isNotEmpty(distinctId)) {
                eventJson.put("_distinct_id", distinctId);
            }

            // optString gives an empty string when _event_name is missing, so the equals check
            // further down simply fails for unnamed events instead of throwing.
            String eventName = eventJson.optString("_event_name");

            JSONObject properties = eventJson.optJSONObject("properties");
            // Without a properties object the method returns before the write-back, so the ids
            // added to eventJson above are dropped as well.
            if (Objects.isNull(properties)) {
                return;
            }

            // put overwrites any value already stored under these keys in properties.
            if (Objects.isNotEmpty(manufacturer)) {
                properties.put("_manufacturer", manufacturer);
            }

            if (Objects.isNotEmpty(osVersion)) {
                properties.put("_os_version", osVersion);
            }

            if (Objects.isNotEmpty(deviceModel)) {
                properties.put("_device_model", deviceModel);
            }

            // A missing or non-object custom_properties gives null, which later skips the gaid
            // limit state entirely.
            JSONObject customProperties = eventJson.optJSONObject("custom_properties");
            if (eventName.equals("_appInstall")) {
                // install_referrer
                String installReferrer = SPUtils.getString("install_referrer", "");
                if (Objects.isNotEmpty(installReferrer)) {
                    properties.put("_install_referrer", installReferrer);
                }
                // referrerClickTimestampSeconds
                long referrerClickTimestampSeconds = SPUtils.getLong("referrer_click_timestamp_seconds");
                // Only positive stored timestamps are copied; a zero or negative value leaves the
                // key off. The same rule applies to the three timestamps that follow.
                if (referrerClickTimestampSeconds > 0) {
                    properties.put("_referrer_click_timestamp_seconds", referrerClickTimestampSeconds);
                }
                // installBeginTimestampSeconds
                long installBeginTimestampSeconds = SPUtils.getLong("install_begin_timestamp_seconds");
                if (installBeginTimestampSeconds > 0) {
                    properties.put("_install_begin_timestamp_seconds", installBeginTimestampSeconds);
                }
                // referrerClickTimestampServerSeconds
                long referrerClickTimestampServerSeconds = SPUtils.getLong("referrer_click_timestamp_server_seconds");
                if (referrerClickTimestampServerSeconds > 0) {
                    properties.put("_referrer_click_timestamp_server_seconds", referrerClickTimestampServerSeconds);
                }
                // installBeginTimestampServerSeconds
                long installBeginTimestampServerSeconds = SPUtils.getLong("install_begin_timestamp_server_seconds");
                if (installBeginTimestampServerSeconds > 0) {
                    properties.put("_install_begin_timestamp_server_seconds", installBeginTimestampServerSeconds);
                }
                // install_version
                String installVersion = SPUtils.getString("install_version", "");
                if (Objects.isNotEmpty(installVersion)) {
                    properties.put("_install_version", installVersion);
                }
                // googlePlayInstant
                if (Objects.isNotEmpty(installVersion) || Objects.isNotEmpty(installReferrer)) {
                    boolean googlePlayInstant = SPUtils.getBoolean("google_play_instant");
                    properties.put("_google_play_instant", googlePlayInstant);
                }
            }

            if (Objects.isNotNull(customProperties)) {
                if (!Global.getInstance().getConfig().isGDPRArea() && !Global.getInstance().getConfig().isCoppaEnabled() && !Global.getInstance().getConfig().isKidsAppEnabled()) {
                    // org.json's put with a null value removes the key rather than adding it, so a
                    // null gaidLimitSeState leaves this key absent.
                    customProperties.put("gaidLimitSolarEngineState", gaidLimitSeState);
                }
            }

            // properties and custom_properties are nested objects of eventJson, so serialising it
            // here carries their changes.
            eventInfo.eventData = eventJson.toString();

        } catch (JSONException e) {
            // The error is only logged, not rethrown, so callers get no signal that eventData
            // stayed unchanged.
            Global.getInstance().getLogger().logError(e);
        }
    }
}
