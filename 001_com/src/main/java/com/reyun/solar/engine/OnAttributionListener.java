package com.reyun.solar.engine;

import org.json.JSONObject;

public interface OnAttributionListener {
    void onAttributionFail(int arg0);
    void onAttributionSuccess(JSONObject arg0);
}
