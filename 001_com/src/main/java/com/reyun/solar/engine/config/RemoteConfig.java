/*
 * Plain mutable holder with no checks or defaults: a field that is never set stays false or null,
 * and each setter stores exactly what it is given.
 */
package com.reyun.solar.engine.config;

import org.json.JSONObject;

/**
 * Options for the remote-config plug-in: whether it runs, how its values merge with the app's, and
 * the custom id properties events carry (_custom_id, _event_custom_id, _user_custom_id).
 */
public class RemoteConfig {

    public boolean enable;
    /**
     * Null until setMergeType is called; nothing here chooses a default merge type.
     */
    public MergeType mergeType;
    /**
     * The three custom id objects are stored by reference, so changes a caller makes to them after
     * setting are visible through the getters.
     */
    public JSONObject customIDProperties;
    public JSONObject customIDEventProperties;
    public JSONObject customIDUserProperties;

    public RemoteConfig() {
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public MergeType getMergeType() {
        return mergeType;
    }

    public void setMergeType(RemoteConfig.MergeType mergeType) {
        this.mergeType = mergeType;
    }

    public JSONObject getCustomIDProperties() {
        return customIDProperties;
    }

    public void setCustomIDProperties(JSONObject customIDProperties) {
        this.customIDProperties = customIDProperties;
    }

    public JSONObject getCustomIDEventProperties() {
        return customIDEventProperties;
    }

    public void setCustomIDEventProperties(JSONObject customIDEventProperties) {
        this.customIDEventProperties = customIDEventProperties;
    }

    public JSONObject getCustomIDUserProperties() {
        return customIDUserProperties;
    }

    public void setCustomIDUserProperties(JSONObject customIDUserProperties) {
        this.customIDUserProperties = customIDUserProperties;
    }

    public enum MergeType {
        WITH_CACHE, WITH_USER
    }
}
