/*
 * Hands attribution data to Unity as strings in two ways. A synchronous getter turns the manager's
 * JSON into text. A setter installs a listener on the SDK config so that later attribution results
 * reach a Unity callback as an int code plus a string. The listener path needs the SDK to be
 * initialized first, because it reads the config from Global.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.util.Log;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.unity.bridge.OnAttributionReceivedDataForUnity;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONObject;

/**
 * 获取归因工具类
 */
public final class AttributionUtil {
    private static final String TAG = "SEU.AttributionUtil";

    private AttributionUtil() {

    }

    /**
     * 同步获取归因数据
     */
    public static String getAttribution() {
        // Returns null both when the manager has no attribution and when turning it into text
        // fails, so callers see null for both cases and get no error code.
        JSONObject jsonObject = SolarEngineManager.getInstance().getAttribution();
        if (Objects.isNotNull(jsonObject)) {
            try {
                return jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "getAttribution failed,ex:" + e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * 异步获取归因数据，设置监听器
     */
    public static void setAttributionDataCallback(final OnAttributionReceivedDataForUnity callback) {
        SolarEngineConfig config;
        // A null callback is rejected before the config is read, so no listener is installed.
        if (null == callback) {
            Log.e(TAG, "get attribution failed , callback is null");
            return;
        }
        // The config is read from Global; while it is null this call only logs and installs
        // nothing, and it does not retry.
        config = Global.getInstance().getConfig();
        if (null == config) {
            Log.e(TAG, "function setAttributionDataCallback() must be called after init SDK");
        } else {
            config.setOnAttributionListener(new OnAttributionListener() {
                @Override
                public void onAttributionSuccess(JSONObject attribution) {
                    // Success always reports code 0; a null attribution, or one whose conversion
                    // throws, sends a fixed sentence instead of JSON, so Unity has to check the
                    // text as well as the code.
                    if (null == attribution) {
                        callback.onResultForUnity(0, "get attribution success, but attribution is null");
                    } else {
                        try {
                            String attrStr = attribution.toString();
                            callback.onResultForUnity(0, attrStr);
                        } catch (Exception e) {
                            callback.onResultForUnity(0, "get attribution success, but attribution is null");
                        }
                    }
                }

                @Override
                public void onAttributionFail(int errorCode) {
                    // The SDK error code is passed through unchanged, and the string is null here,
                    // while both success paths always send text.
                    callback.onResultForUnity(errorCode, null);

                }
            });
        }
    }
}
