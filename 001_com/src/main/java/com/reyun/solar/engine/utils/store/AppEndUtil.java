/*
 * Builds the app-end (quit) event and later hands it off for reporting. updateAppEndData parses a
 * TrackEvent's string form as JSON and fills its trackEventData with ids, timestamps and session
 * properties. It adds ad ids only outside GDPR, COPPA and kids-app modes, merges preset and stored
 * user properties into custom_properties, and only caches the result in SPUtils under
 * "se_appEnd_data". getCacheAppEndDataAndReport takes a string of that shape and either tracks it
 * through SolarEngineManager in debug mode or inserts it straight into the event database.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.reyun.solar.engine.DataCollationManager;
import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.PresetEventManager;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.db.EventInfo;
import com.reyun.solar.engine.db.SeDbManager;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SettingInfo;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Objects;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新 App End Event 的采集信息，并保存和发送
 **/

public class AppEndUtil {
    /**
     * startTimeElapsed is a SystemClock.elapsedRealtime reading, and 0 means no start is known.
     * Nothing is sent from here; a later call overwrites the one cached entry.
     */
    public static void updateAppEndData(long startTimeElapsed, TrackEvent trackEventInfo, boolean isFirstTime, boolean isFirstDay) {
        if (Objects.isNull(trackEventInfo)) {
            return ;
        }

        Context context = Global.getInstance().getContext();
        // The event's toString output must be JSON; if parsing fails, the JSONException is logged
        // and no cache entry is written.
        String appEndDataStr = trackEventInfo.toString();
        // These three flags are read once and gate both device-id blocks below, so those blocks
        // always agree.
        boolean gdprArea = Global.getInstance().getConfig().isGDPRArea();
        boolean coppaEnabled = Global.getInstance().getConfig().isCoppaEnabled();
        boolean kidsAppEnabled = Global.getInstance().getConfig().isKidsAppEnabled();
        if (Objects.isNotEmpty(appEndDataStr)) {
            try {

                JSONObject appEndDataJson = new JSONObject(appEndDataStr);
                JSONObject appEndDataTrackEventDataJson = appEndDataJson.optJSONObject("trackEventData");

                if (Objects.isNotNull(appEndDataTrackEventDataJson)) {
                    appEndDataTrackEventDataJson.put("_account_id", Global.getInstance().getUserInfo().getAccountID());
                    appEndDataTrackEventDataJson.put("_visitor_id", Global.getInstance().getUserInfo().getVisitorID());
                    appEndDataTrackEventDataJson.put("_ts", System.currentTimeMillis());

                    // OAID and GAID are added only when none of the three privacy modes is on;
                    // OAID is skipped when empty, while GAID is written whatever its value.
                    if (!gdprArea && !coppaEnabled && !kidsAppEnabled) {
                        String oaid = Global.getInstance().getDeviceInfo().getOaid();
                        if (Objects.isNotEmpty(oaid)) {
                            appEndDataTrackEventDataJson.put("_oaid", oaid);
                        }
                        appEndDataTrackEventDataJson.put("_gaid", Global.getInstance().getDeviceInfo().getAdid());
                    }
                    // _out and _ts come from separate currentTimeMillis calls, so they can differ
                    // by a few milliseconds.
                    appEndDataTrackEventDataJson.put("_out", System.currentTimeMillis());

                    JSONObject appEndDataProperties = appEndDataTrackEventDataJson.optJSONObject("properties");
                    if (Objects.isNotNull(appEndDataProperties)) {
                        appEndDataProperties.put("_time_zone", OsUtil.getTimeZone());
                        appEndDataProperties.put("_language", OsUtil.getLocalLanguage());
                        appEndDataProperties.put("_locale", OsUtil.getLocale());

                        if (Objects.isNotNull(context)) {
                            appEndDataProperties.put("_network_type", NetworkUtils.getNetworkConnectionState(context));
                        }
                        // An existing _log_count is kept; the collation count is looked up only
                        // when the key is absent.
                        if (!appEndDataProperties.has("_log_count")) {
                            appEndDataProperties.put("_log_count", DataCollationManager.getInstance().getLogCount(trackEventInfo.getTrackEventType()));
                        }
                        String channel = Global.getInstance().getUserInfo().getChannel();
                        // If the user info holds no channel, the channel is read from app metadata
                        // under the given key.
                        if (Objects.isEmpty(channel)) {
                            channel = OsUtil.getAppChannel(context, "UMENG_CHANNEL");
                        }
                        appEndDataProperties.put("_channel", channel);
                        // Example: a start of 10000 and an elapsedRealtime of 70000 now give a
                        // _duration of 60000 ms. elapsedRealtime is used because wall-clock
                        // changes don't affect it.
                        if (startTimeElapsed == 0){
                            appEndDataProperties.put("_duration", 0);
                        } else {
                            appEndDataProperties.put("_duration", SystemClock.elapsedRealtime() - startTimeElapsed);
                        }
                        appEndDataProperties.put("trackTime", System.currentTimeMillis());

                        appEndDataProperties.put("_is_first_time", isFirstTime);
                        appEndDataProperties.put("_is_first_day", isFirstDay);

                        appEndDataTrackEventDataJson.put("properties", appEndDataProperties);
                    }

                    JSONObject trackEventCustomProperties = appEndDataTrackEventDataJson.optJSONObject("custom_properties");
                    if (Objects.isNotNull(trackEventCustomProperties)) {

                        if (!gdprArea && !coppaEnabled && !kidsAppEnabled) {
                            String oaidLimitSolarEngineState = Global.getInstance().getDeviceInfo().getOaidLimitSolarEngineState();
                            if (Objects.isNotEmpty(oaidLimitSolarEngineState)) {
                                trackEventCustomProperties.put("oaidLimitSolarEngineState", oaidLimitSolarEngineState);
                            }
                            trackEventCustomProperties.put("gaidLimitSolarEngineState", Global.getInstance().getDeviceInfo().getGaidLimitSolarEngineState());
                        }
                        // Preset app-end properties are merged first, then setUserProperty runs,
                        // so stored user properties win on shared keys.
                        TrackEventUtil.composePresetData(PresetEventManager.getInstance().getPresetEventPropertiesByType(PresetEventType.AppEnd), trackEventCustomProperties);
                        setUserProperty(trackEventCustomProperties);
                        appEndDataTrackEventDataJson.put("custom_properties", trackEventCustomProperties);
                    }

                    appEndDataJson.put("trackEventData", appEndDataTrackEventDataJson);

                    if (Objects.isNotNull(appEndDataJson.toString())) {
                        SPUtils.putString("se_appEnd_data", appEndDataJson.toString());
                    }
                }
            } catch (JSONException e) {
                // On failure the previous "se_appEnd_data" entry is left as it was.
                Global.getInstance().getLogger().logError(e);
            }
        }
    }

    /**
     * 用户属性覆盖相同key
     *
     * @param properties
     */
    public static void setUserProperty(JSONObject properties) {
        // Copies every key from the JSON stored under "se_user_property" into properties,
        // replacing same-named keys. An empty store copies nothing. Unparseable JSON throws before
        // any put, so properties is left unchanged and the error is logged.
        String userProperties = SPUtils.getString("se_user_property", "");
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(userProperties)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(userProperties);

            }
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                properties.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
    }

    /**
     * 取出缓存在本地的 app end 的数据信息并发送
     */
    public static void getCacheAppEndDataAndReport(String cacheStr) {

        SettingInfo settingInfo = Global.getInstance().getSettingInfo();
        // With reporting disabled the cached event is dropped here. A null SettingInfo does not
        // block reporting.
        if (Objects.isNotNull(settingInfo) && settingInfo.disableReportEvent) {
            return;
        }

        if (Objects.isNotEmpty(cacheStr)) {
            try {
                JSONObject cacheJson = new JSONObject(cacheStr);
                JSONObject trackEventDataJson = cacheJson.optJSONObject("trackEventData");

                if (!Objects.isNotNull(trackEventDataJson)) {
                    return;
                }

                // A missing _event_id becomes "" and a missing _ts becomes 0 in the stored row.
                String id = trackEventDataJson.optString("_event_id", "");
                long ts = trackEventDataJson.optLong("_ts");

                JSONObject properties = trackEventDataJson.optJSONObject("properties");

                // Once a first-time app end is reported, the flag stored under the quit event's
                // name is set to false.
                if (Objects.isNotNull(properties) && properties.optBoolean("_is_first_time")) {
                    SPUtils.putBoolean(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT.getTrackEventName(), false);
                }

                // Debug mode sends the event through the normal track pipeline, taking trackTime
                // and uuid from the cache's top level. Otherwise the trackEventData JSON goes
                // straight into the database as a quit event.
                if (Global.getInstance().getConfig().isDebugModel()) {
                    TrackEvent trackEvent = new TrackEvent();
                    trackEvent.setTrackEventData(trackEventDataJson);
                    trackEvent.setTrackTime(cacheJson.optLong("trackTime"));
                    trackEvent.setUuid(cacheJson.optString("uuid"));
                    trackEvent.setTrackEventType(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT);
                    SolarEngineManager.getInstance().track(trackEvent);

                } else {
                    EventInfo eventInfo = new EventInfo(trackEventDataJson.toString(), id, 0, System.currentTimeMillis(),ts,
                            TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT.getTrackEventName(), 100);
                    SeDbManager.getInstance().insert(eventInfo);
                }
            } catch (Exception e) {
                // This catches all exceptions, including database ones, so a bad cache string or a
                // failed insert only logs.
                Global.getInstance().getLogger().logError(e);
            }
        }
    }
}
