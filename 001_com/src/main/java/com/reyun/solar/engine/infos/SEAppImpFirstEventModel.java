/*
 * Gathers ad-impression fields via setters and converts them into an ordinary
 * application-impression TrackEvent through Objects.createApplicationImpression. Custom properties
 * come from SEBaseFirstEventModel.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Objects;

/**
 * 聚合广告展示首次事件
 */
public class SEAppImpFirstEventModel extends SEBaseFirstEventModel {

    private String adNetworkPlatform;
    private String mediationPlatform;
    /**
     * Defaults to 0 when setAdType is never called, and toTrackEvent passes that 0 on as the ad
     * type.
     */
    private int adType;
    private String adNetworkAppID;
    private String adNetworkADID;
    private double ecpm;
    private String currencyType;
    /**
     * Defaults to false, so an impression whose setter was never called is passed on with
     * renderSuccess false, the same as a failed render.
     */
    private boolean renderSuccess;

    public SEAppImpFirstEventModel() {
    }

    public void setAdNetworkPlatform(String adNetworkPlatform) {
        this.adNetworkPlatform = adNetworkPlatform;
    }

    public void setMediationPlatform(String mediationPlatform) {
        this.mediationPlatform = mediationPlatform;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdNetworkAppID(String adNetworkAppID) {
        this.adNetworkAppID = adNetworkAppID;
    }

    public void setAdNetworkADID(String adNetworkADID) {
        this.adNetworkADID = adNetworkADID;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setRenderSuccess(boolean renderSuccess) {
        this.renderSuccess = renderSuccess;
    }

    @Override
    public TrackEvent toTrackEvent() {
        // As in the other first-event models, the event name is empty and the third argument null.
        // Any unset String field reaches createApplicationImpression as null.
        return new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION, "", null,
                Objects.createApplicationImpression(adNetworkPlatform, mediationPlatform, adType, adNetworkAppID, adNetworkADID, ecpm, currencyType, renderSuccess), getCustomProperties());
    }
}
