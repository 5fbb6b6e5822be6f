/*
 * Reads the cached app-end event JSON from shared preferences under "se_appEnd_data" and pulls one
 * field from it; each method parses the whole string again.
 */
package com.reyun.solar.engine.utils;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.store.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取缓存的应用退出事件数据，用于获取应用退出的_duration和_session_id
 */
public class EventCacheUtil {
    /**
     * 从应用退出事件缓存中读取应用运行时长
     *
     * @return 应用运行时长
     */
    public static int getDuration() {
        String stringValue = SPUtils.getString("se_appEnd_data", "");
        int duration = 0;
        // An empty or missing cache skips parsing and returns 0.
        if (Objects.isNotEmpty(stringValue)) {
            try {
                JSONObject jsonObject = new JSONObject(stringValue);
                // Expected shape is {"trackEventData":{"properties":{"_duration":N}}}; a missing
                // level at any step leaves duration at 0.
                JSONObject jsonObjectTrackEventData = jsonObject.optJSONObject("trackEventData");
                if (Objects.isNotNull(jsonObjectTrackEventData)) {
                    JSONObject jsonObjectProperties = jsonObjectTrackEventData.optJSONObject("properties");
                    if (Objects.isNotNull(jsonObjectProperties)) {
                        // optInt also returns 0 when the value is present but is not a number and
                        // cannot be parsed as one.
                        duration = jsonObjectProperties.optInt("_duration", 0);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is logged and the method still returns 0.
                Global.getInstance().getLogger().logError(e);
            }
        }
        return duration;
    }


    /**
     * 从应用退出事件缓存中读取应用session_id
     * @return 本次会话的session_id
     */
    public static String getSessionId() {
        String stringValue = SPUtils.getString("se_appEnd_data", "");
        String sessionId = "";
        if (Objects.isNotEmpty(stringValue)) {
            try {
                JSONObject jsonObject = new JSONObject(stringValue);
                JSONObject trackEventData = jsonObject.optJSONObject("trackEventData");
                if (Objects.isNotNull(trackEventData)) {
                    // Unlike _duration, _session_id sits directly in trackEventData, not under
                    // properties; any failure yields an empty string.
                    sessionId = trackEventData.optString("_session_id", "");
                }
            } catch (JSONException e) {
                Global.getInstance().getLogger().logError(e);
            }
        }
        return sessionId;
    }
}
