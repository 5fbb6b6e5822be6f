package com.reyun.solar.engine;

import org.json.JSONObject;

/**
 * Delayed deep link result; failure codes are Command.CODE 1101-1106.
 */
public interface DelayDeepLinkCallback {
    void onReceivedFailed(int errorCode);
    void onReceivedSuccess(JSONObject data);
}
