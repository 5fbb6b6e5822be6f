/*
 * Carries only the caller's custom properties for a re-engagement event. The JSONObject is stored
 * as the reference passed in, and toString prints it.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 召回
 */
public class SEAppReEngagementModel {

    private final JSONObject customProperties;

    public SEAppReEngagementModel(JSONObject customProperties) {
        this.customProperties = customProperties;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    @Override
    public String toString() {
        return "SEAppReEngagementModel{" + "customProperties=" + customProperties + "}";
    }
}
