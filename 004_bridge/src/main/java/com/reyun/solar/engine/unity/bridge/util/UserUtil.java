/*
 * Forwards user-property operations from Unity to the manager. The update, init, add and append
 * methods each parse a JSON object string and pass it on. The unset method parses a JSON array of
 * key names into a String array. Each method logs and returns on null or empty input, and parse
 * failures are caught and logged.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.text.TextUtils;
import android.util.Log;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.unity.bridge.constants.LogConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserUtil {
    private static final String TAG = "SEU.UserUtil";

    private UserUtil() {

    }

    /**
     * UserUpdate
     */
    public static void userUpdate(String propertiesJsonString) {
        // An empty string is rejected here, but "{}" parses to an empty object and is still
        // forwarded.
        if (TextUtils.isEmpty(propertiesJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PROPERTIES_IS_EMPTY);
            return;
        }
        try {
            JSONObject properties = new JSONObject(propertiesJsonString);
            SolarEngineManager.getInstance().userUpdate(properties);
        } catch (Exception e) {
            Log.e(TAG, "sendUserUpdateTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * UserInit
     */
    public static void userInit(String propertiesJsonString) {
        if (TextUtils.isEmpty(propertiesJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PROPERTIES_IS_EMPTY);
            return;
        }
        try {
            JSONObject properties = new JSONObject(propertiesJsonString);
            SolarEngineManager.getInstance().userInit(properties);
        } catch (Exception e) {
            Log.e(TAG, "sendUserInitTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * UserAdd
     */
    public static void userAdd(String propertiesJsonString) {
        if (TextUtils.isEmpty(propertiesJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PROPERTIES_IS_EMPTY);
            return;
        }
        try {
            JSONObject properties = new JSONObject(propertiesJsonString);
            SolarEngineManager.getInstance().userAdd(properties);
        } catch (Exception e) {
            Log.e(TAG, "sendUserAddTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * UserAppend
     */
    public static void userAppend(String propertiesJsonString) {
        if (TextUtils.isEmpty(propertiesJsonString)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PROPERTIES_IS_EMPTY);
            return;
        }
        try {
            JSONObject properties = new JSONObject(propertiesJsonString);
            SolarEngineManager.getInstance().userAppend(properties);
        } catch (Exception e) {
            Log.e(TAG, "sendUserAppendTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * UserUnset
     */
    public static void userUnset(String keysArr) {
        if (TextUtils.isEmpty(keysArr)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_KEYS_IS_EMPTY);
            return;
        }
        try {
            // For example, ["a","b"] gives keys {"a","b"}; getString turns non-string elements
            // into text, so [1] gives "1".
            JSONArray jsonArray = new JSONArray(keysArr);
            // The array is sized from the parsed length, so "[]" still reaches userUnset, with
            // zero keys.
            String[] keys = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                keys[i] = jsonArray.getString(i);
            }
            SolarEngineManager.getInstance().userUnset(keys);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse keys: " + keysArr, e);
        }
    }
}
