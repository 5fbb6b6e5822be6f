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
     * @param upMessg event to update
     */
    public static void setId(EventInfo upMessg) {
        // Any JSONException, including unparseable eventData, is only logged. The write-back at
        // the end is skipped, so upMessg.eventData keeps its old value.
        try {
            DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
            String android_id = deviceInfo.getAndroidId();
            String ua = deviceInfo.getUa();

            String manufacturer = deviceInfo.getManufacturer();
            String os_version = deviceInfo.getOsVersion();
            String device_model = deviceInfo.getDeviceModel();

            String gaid = deviceInfo.getAdid();
            String uuid = deviceInfo.getUUID();
            String distinctId = deviceInfo.getDistinctId();
            String gaidLimitSeState = deviceInfo.getGaidLimitSolarEngineState();

            JSONObject event_bean = new JSONObject(upMessg.eventData);

            // The same three-flag check guards _gaid, _android_id and gaidLimitSolarEngineState.
            // Keep the three checks in step.
            if (Objects.isNotEmpty(gaid) && !Global.getInstance().getConfig().isGDPRArea() && !Global.getInstance().getConfig().isCoppaEnabled() && !Global.getInstance().getConfig().isKidsAppEnabled()) {
                event_bean.put("_gaid", gaid);
            }

            if (Objects.isNotEmpty(uuid)) {
                event_bean.put("_uuid", uuid);
            }

            if (Objects.isNotEmpty(ua)) {
                event_bean.put("_ua", ua);
            }

            if (Objects.isNotEmpty(android_id) && !Global.getInstance().getConfig().isGDPRArea() && !Global.getInstance().getConfig().isCoppaEnabled() && !Global.getInstance().getConfig().isKidsAppEnabled()) {
                event_bean.put("_android_id", android_id);
            }

            if (Objects.isNotEmpty(distinctId)) {
                event_bean.put("_distinct_id", distinctId);
            }

            // optString gives "" for a missing key, so the equals check below does not throw when
            // the event has no name.
            String _event_name = event_bean.optString("_event_name");

            JSONObject properties = event_bean.optJSONObject("properties");
            // Without a properties object the method returns before the write-back, so the ids
            // added to event_bean above are dropped as well.
            if (Objects.isNull(properties)) {
                return;
            }

            if (Objects.isNotEmpty(manufacturer)) {
                properties.put("_manufacturer", manufacturer);
            }

            if (Objects.isNotEmpty(os_version)) {
                properties.put("_os_version", os_version);
            }

            if (Objects.isNotEmpty(device_model)) {
                properties.put("_device_model", device_model);
            }

            // No custom_properties object is ever created here. gaidLimitSolarEngineState is only
            // added when the event already carries one.
            JSONObject custom_properties = event_bean.optJSONObject("custom_properties");
            if (_event_name.equals("_appInstall")) {
                // install_referrer
                String install_referrer = SPUtils.getString("install_referrer", "");
                if (Objects.isNotEmpty(install_referrer)) {
                    properties.put("_install_referrer", install_referrer);
                }
                // referrerClickTimestampSeconds
                long referrerClickTimestampSeconds = SPUtils.getLong("referrer_click_timestamp_seconds");
                // Only positive stored timestamps are sent. Zero or less counts as not recorded.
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
                String install_version = SPUtils.getString("install_version", "");
                if (Objects.isNotEmpty(install_version)) {
                    properties.put("_install_version", install_version);
                }
                // googlePlayInstant
                if (Objects.isNotEmpty(install_version) || Objects.isNotEmpty(install_referrer)) {
                    boolean googlePlayInstant = SPUtils.getBoolean("google_play_instant");
                    properties.put("_google_play_instant", googlePlayInstant);
                }
            }

            if (Objects.isNotNull(custom_properties)) {
                if (!Global.getInstance().getConfig().isGDPRArea() && !Global.getInstance().getConfig().isCoppaEnabled() && !Global.getInstance().getConfig().isKidsAppEnabled()) {
                    // A null state removes the key in org.json instead of writing a null value.
                    custom_properties.put("gaidLimitSolarEngineState", gaidLimitSeState);
                }
            }

            // properties and custom_properties are nested objects of event_bean, so serialising it
            // here carries their changes.
            upMessg.eventData = event_bean.toString();

        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
    }
}
