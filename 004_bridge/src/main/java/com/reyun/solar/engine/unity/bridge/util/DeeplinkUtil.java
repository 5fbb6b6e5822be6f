/*
 * Adapts the SDK's two deep-link callbacks to Unity callbacks that take an int code and a string.
 * Immediate deep links are built from a DeeplinkInfo object and delayed ones from the SDK's
 * snake_case JSON, and both paths emit camelCase keys. Every failure path sends an empty string,
 * never null, along with the SDK's own code or the SDK exception code.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.text.TextUtils;

import com.reyun.solar.engine.DeepLinkCallBack;
import com.reyun.solar.engine.DelayDeepLinkCallback;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.DeeplinkInfo;
import com.reyun.solar.engine.unity.bridge.OnDeepLinkCallBack;
import com.reyun.solar.engine.unity.bridge.OnDelayDeepLinkCallBack;
import com.reyun.solar.engine.utils.Command;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkUtil {
    public static void setDeepLinkCallBack(final OnDeepLinkCallBack callback) {
        // With a null callback the manager is not called at all, so nothing is registered.
        if (null != callback) {
            SolarEngineManager.getInstance().setDeepLinkCallback(new DeepLinkCallBack() {
                @Override
                public void onReceived(int code, DeeplinkInfo deeplinkInfo) {
                    JSONObject jsonObject = new JSONObject();
                    // JSON is built only when code is 0 and info is present; a nonzero code, or
                    // code 0 with null info, passes the code with an empty string.
                    if (code == 0 && null != deeplinkInfo) {
                        try {
                            jsonObject.put("sedpLink", deeplinkInfo.sedpLink);
                            jsonObject.put("turlId", deeplinkInfo.turlId);
                            jsonObject.put("from", deeplinkInfo.from);
                            // JSONObject.wrap converts the customParams map or collection into
                            // JSON, so a map {"a":"1"} becomes a nested object; if wrap returns
                            // null, put removes the key and customParams is left out.
                            jsonObject.put("customParams", JSONObject.wrap(deeplinkInfo.customParams));
                            callback.onReceived(code, jsonObject.toString());
                        } catch (JSONException e) {
                            // If building the JSON fails, the original code is still sent, but
                            // with an empty string.
                            callback.onReceived(code, "");
                        }
                    } else {
                        callback.onReceived(code, "");
                    }

                }
            });
        }
    }

    public static void setDelayDeepLinkCallBack(final OnDelayDeepLinkCallBack callback) {
        if (null != callback) {
            SolarEngineManager.getInstance().setDelayDeepLinkCallback(new DelayDeepLinkCallback() {
                @Override
                public void onReceivedSuccess(JSONObject jsonObject) {
                    // A null payload is reported with the SDK exception code rather than code 0.
                    if (jsonObject != null) {
                        try {
                            Map<String, Object> map = new HashMap<>();
                            // optString gives empty text for a missing key, so absent fields are
                            // left out of the map instead of being sent empty; for example
                            // {"sedp_link":"x"} becomes {"sedpLink":"x"}.
                            String sedpUrlscheme = jsonObject.optString("sedp_urlscheme");
                            if (!TextUtils.isEmpty(sedpUrlscheme)) {
                                map.put("sedpUrlscheme", sedpUrlscheme);
                            }
                            String sedpLink = jsonObject.optString("sedp_link");
                            if (!TextUtils.isEmpty(sedpLink)) {
                                map.put("sedpLink", sedpLink);
                            }
                            String turlId = jsonObject.optString("turl_id");
                            if (!TextUtils.isEmpty(turlId)) {
                                map.put("turlId", turlId);
                            }
                            // The camelCase keys are forwarded, as the deep-link callback does.
                            callback.onReceived(0, new JSONObject(map).toString());
                        } catch (Exception e) {
                            callback.onReceived(Command.CODE.SDK_CAUSE_EXCEPTION, "");
                        }
                    } else {
                        callback.onReceived(Command.CODE.SDK_CAUSE_EXCEPTION, "");
                    }
                }

                @Override
                public void onReceivedFailed(int code) {
                    // The SDK failure code is passed through unchanged.
                    callback.onReceived(code, "");
                }
            });
        }
    }
}
