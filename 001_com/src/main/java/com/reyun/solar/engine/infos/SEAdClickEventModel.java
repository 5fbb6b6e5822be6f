/*
 * Immutable record of one ad click: each field is final and set once in the constructor, with no
 * null or range checks.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 广告 - 应用点击
 */
public class SEAdClickEventModel {

    private final String adPlatform;
    private final String mediationPlatform;
    private final int adType;
    private final String adNetworkADID;
    /**
     * The JSONObject is kept by reference, so a caller that changes it after construction changes
     * what getCustomProperties returns.
     */
    private final JSONObject customProperties;

    public SEAdClickEventModel(String adPlatform, String mediationPlatform, int adType, String adNetworkADID, JSONObject customProperties) {
        this.adPlatform = adPlatform;
        this.mediationPlatform = mediationPlatform;
        this.adType = adType;
        this.adNetworkADID = adNetworkADID;
        this.customProperties = customProperties;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public String getMediationPlatform() {
        return mediationPlatform;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdNetworkADID() {
        return adNetworkADID;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    /**
     * For logging: customProperties prints through JSONObject.toString, and any null field prints
     * as null.
     */
    @Override
    public String toString() {
        return "SEAdClickEventModel{" + "adPlatform=" + adPlatform + ", mediationPlatform=" + mediationPlatform + ", adType=" + adType + ", adNetworkADID=" + adNetworkADID + ", customProperties=" + customProperties + "}";
    }
}
