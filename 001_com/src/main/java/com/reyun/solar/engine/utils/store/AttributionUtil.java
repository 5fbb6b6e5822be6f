package com.reyun.solar.engine.utils.store;

import org.json.JSONObject;

public class AttributionUtil {
    public static JSONObject getAttrRecordInfo(String arg0, String arg1, long arg2) {
        return null;
    }
    public static JSONObject getAttribution() {
        return null;
    }
}
