/*
 * Immutable record of one ad impression: all nine fields are final, set once by the constructor
 * and never checked for null, sign or range. Getters return the stored values, and the JSONObject
 * comes back by reference.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 聚合广告 - 应用展示
 */
public class SEAdImpEventModel {

    private final String adNetworkPlatform;
    private final String mediationPlatform;
    private final int adType;
    private final String adNetworkAppID;
    private final String adNetworkADID;
    /**
     * Stored as any double, including 0 or a negative value; currencyType is kept as the caller's
     * string.
     */
    private final double ecpm;
    private final String currencyType;
    private final boolean renderSuccess;
    private final JSONObject customProperties;

    /**
     * Argument order is fixed; adNetworkAppID and adNetworkADID are adjacent Strings, so swapping
     * them still compiles and only the stored values differ.
     */
    public SEAdImpEventModel(String adNetworkPlatform, String mediationPlatform, int adType, String adNetworkAppID, String adNetworkADID, double ecpm, String currencyType, boolean renderSuccess, JSONObject customProperties) {
        this.adNetworkPlatform = adNetworkPlatform;
        this.mediationPlatform = mediationPlatform;
        this.adType = adType;
        this.adNetworkAppID = adNetworkAppID;
        this.adNetworkADID = adNetworkADID;
        this.ecpm = ecpm;
        this.currencyType = currencyType;
        this.renderSuccess = renderSuccess;
        this.customProperties = customProperties;
    }

    public String getAdNetworkPlatform() {
        return adNetworkPlatform;
    }

    public String getMediationPlatform() {
        return mediationPlatform;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdNetworkAppID() {
        return adNetworkAppID;
    }

    public String getAdNetworkADID() {
        return adNetworkADID;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public boolean isRenderSuccess() {
        return renderSuccess;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    /**
     * For logging: every field is printed, customProperties through JSONObject.toString, and a
     * null field prints as null.
     */
    @Override
    public String toString() {
        return "SEAdImpEventModel{" + "adNetworkPlatform=" + adNetworkPlatform + ", mediationPlatform=" + mediationPlatform + ", adType=" + adType + ", adNetworkAppID=" + adNetworkAppID + ", adNetworkADID=" + adNetworkADID + ", ecpm=" + ecpm + ", currencyType=" + currencyType + ", renderSuccess=" + renderSuccess + ", customProperties=" + customProperties + "}";
    }
}
