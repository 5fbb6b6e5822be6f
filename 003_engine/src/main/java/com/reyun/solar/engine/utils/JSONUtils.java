/*
 * Copies a JSONObject key by key into a new object, logging and skipping any key whose value
 * cannot be read.
 */
package com.reyun.solar.engine.utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static final String TAG = "JSONUtils";

    /**
     * Only the top level is new: a nested JSONObject or JSONArray value goes into the copy as the
     * same instance, so changing it also changes the original. Null input returns null, and an
     * exception while iterating returns whatever was copied before it.
     */
    public static JSONObject deepCopy(JSONObject original) {

        if (original == null) {
            return null;
        }

        JSONObject copy = new JSONObject();
        try {
            Iterator<String> keys = original.keys();

            while (keys.hasNext()) {
                String key = keys.next();

                try {
                    Object value = original.get(key);
                    copy.put(key, value);
                } catch (JSONException e) {
                    SolarEngineLogger.error(TAG, "Error copying JSONObject key: " + key, e);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Error during JSONObject deep copy", e);
        }

        return copy;
    }

    public static String deepCopyToString(JSONObject original) {
        JSONObject copy = deepCopy(original);
        // Maps a null input to the text {} instead of returning null.
        return copy != null ? copy.toString() : "{}";
    }


}
