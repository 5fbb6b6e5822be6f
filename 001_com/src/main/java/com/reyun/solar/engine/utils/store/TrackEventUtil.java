package com.reyun.solar.engine.utils.store;

import org.json.JSONObject;

public class TrackEventUtil {
    public static void composePresetData(JSONObject arg0, JSONObject arg1) {
    }
}
