/*
 * Mutable model for a first ad click: setters fill the ad fields, and toTrackEvent builds an
 * ad-click TrackEvent from them plus the custom properties held by SEBaseFirstEventModel.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Objects;

/**
 * 广告点击首次事件
 */
public class SEAdClickFirstEventModel extends SEBaseFirstEventModel {

    private String adPlatform;
    private String mediationPlatform;
    private int adType;
    private String adNetworkADID;

    public SEAdClickFirstEventModel() {
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setMediationPlatform(String mediationPlatform) {
        this.mediationPlatform = mediationPlatform;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdNetworkADID(String adNetworkADID) {
        this.adNetworkADID = adNetworkADID;
    }

    @Override
    public TrackEvent toTrackEvent() {
        // Fields never set reach createApplicationAdClick as null, or 0 for adType; the empty name
        // and null argument are passed as written.
        return new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_AD_CLICK, "", null,
                Objects.createApplicationAdClick(adPlatform, mediationPlatform, adType, adNetworkADID), getCustomProperties());
    }
}
