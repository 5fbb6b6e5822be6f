/*
 * Immutable holder for an app login: login type, status and custom properties are fixed at
 * construction and read through getters. Unlike SEAppLoginFirstEventModel it builds no TrackEvent
 * itself, and it checks no argument, so nulls pass straight through.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 应用登录
 */
public class SELoginEventModel {

    private final String loginType;
    private final String status;
    private final JSONObject customProperties;

    public SELoginEventModel(String loginType, String status, JSONObject customProperties) {
        this.loginType = loginType;
        this.status = status;
        this.customProperties = customProperties;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getStatus() {
        return status;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    @Override
    public String toString() {
        return "SELoginEventModel{" + "loginType=" + loginType + ", status=" + status + ", customProperties=" + customProperties + "}";
    }
}
