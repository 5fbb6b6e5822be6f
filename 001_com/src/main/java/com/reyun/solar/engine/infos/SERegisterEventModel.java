/*
 * Immutable holder for an app registration: type, status and custom properties are fixed at
 * construction and read through getters. Unlike SEAppRegisterFirstEventModel it builds no
 * TrackEvent itself, and nothing is checked.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 应用注册
 */
public class SERegisterEventModel {

    private final String regType;
    private final String status;
    private final JSONObject customProperties;

    public SERegisterEventModel(String regType, String status, JSONObject customProperties) {
        this.regType = regType;
        this.status = status;
        this.customProperties = customProperties;
    }

    public String getRegType() {
        return regType;
    }

    public String getStatus() {
        return status;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    @Override
    public String toString() {
        return "SERegisterEventModel{" + "regType=" + regType + ", status=" + status + ", customProperties=" + customProperties + "}";
    }
}
