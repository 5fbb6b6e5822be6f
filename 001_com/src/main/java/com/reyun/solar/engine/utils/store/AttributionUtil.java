/*
 * Reads the cached attribution result from SPUtils and builds the record-log entry for one
 * attribution request through RecordEventUtil. Neither method throws on bad JSON; each logs the
 * JSONException through the global logger instead.
 */
package com.reyun.solar.engine.utils.store;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionUtil {

    /**
     * 本地缓存的归因结果，没有时返回 null
     */
    public static JSONObject getAttribution() {
        String attribution = SPUtils.getString("attribution_cache", "");
        // A missing key reads as the "" default, so an empty cache returns null before any parsing
        // and callers must null-check.
        if (Objects.isEmpty(attribution)) {
            return null;
        }
        try {
            return new JSONObject(attribution);
        } catch (JSONException e) {
            // Stored text that is not valid JSON also yields null rather than an exception.
            Global.getInstance().getLogger().logError(e);
            return null;
        }
    }

    /**
     * Record-log data of one attribution request (code 20023): the channel ("tcp" or "https"),
     * the host, and the duration in ms or -1 (error) / -2 (timeout).
     */
    public static JSONObject getAttrRecordInfo(String channel, String host, long duration) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("channel", channel);
            msg.put("host", host);
            msg.put("duration", duration);
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
        // If a put fails, the record is still built, carrying only the fields added before the
        // failure.
        return RecordEventUtil.createRecordLogCustomData(Command.RecordType.GET_ATTR_RECORD, msg.toString(), "", "",
                System.currentTimeMillis(), -1, "SolarEngineSDK.GetAttributionService", "getAttribution()", 0);
    }
}
