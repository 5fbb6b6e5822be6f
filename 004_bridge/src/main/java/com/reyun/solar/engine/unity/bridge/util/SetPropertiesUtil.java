/*
 * Sets super properties from a JSON object string. Each top-level key and value is handed to the
 * manager's setSuperProperties overload that matches the value's runtime type. If the string
 * cannot be parsed, the error is logged and nothing is set; a bad entry is skipped and the
 * remaining entries still go through.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.unity.bridge.constants.LogConstants;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SetPropertiesUtil {
    private static final String TAG = "SEU.SetPropertiesUtil";

    private SetPropertiesUtil() {

    }

    /**
     * 设置超级属性
     */
    public static void setProperties(Context context, String propertiesJsonStr) {
        try {
            // Malformed JSON throws JSONException here, before any property is set.
            JSONObject propertiesJson = new JSONObject(propertiesJsonStr);
            Iterator<String> iter = propertiesJson.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                Object value = propertiesJson.get(key);

                // Every entry is handled on its own, so a rejected key or value does not stop the
                // ones after it.
                doProperties(context, key, value);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }


    private static void doProperties(Context context, String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PROPERTIES_KEY_IS_EMPTY);
            return;
        }
        // JSONObject.get never returns Java null; a JSON null comes back as JSONObject.NULL, which
        // passes this check, matches none of the type tests below, and so sets nothing.
        if (null == value) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PROPERTIES_VALUE_IS_EMPTY);
            return;
        }
        // These are separate ifs, but a value has only one runtime type, so at most one call runs;
        // Android's parser gives Integer for small whole numbers, Long for larger ones and Double
        // for decimals, so 5 goes to the int overload, 5000000000 to the long one and 1.5 to the
        // double one.
        if (value instanceof Integer) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (int) value);
        }
        if (value instanceof Float) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (float) value);
        }
        if (value instanceof Long) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (long) value);
        }
        if (value instanceof Double) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (double) value);
        }
        if (value instanceof Boolean) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (boolean) value);
        }
        if (value instanceof String) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (String) value);
        }
        // Nested arrays and objects are passed on as parsed JSON, not as text.
        if (value instanceof JSONArray) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (JSONArray) value);
        }
        if (value instanceof JSONObject) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (JSONObject) value);
        }
    }

}
