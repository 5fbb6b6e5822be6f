package com.reyun.solar.engine;

import org.json.JSONObject;

public interface DelayDeepLinkCallback {
    void onReceivedFailed(int arg0);
    void onReceivedSuccess(JSONObject arg0);
}
