package com.reyun.solar.engine;

import org.json.JSONObject;

/**
 * Attribution result; failure codes are Command.Attribution (1001, 1002, 1004).
 */
public interface OnAttributionListener {
    void onAttributionFail(int errorCode);
    void onAttributionSuccess(JSONObject attribution);
}
