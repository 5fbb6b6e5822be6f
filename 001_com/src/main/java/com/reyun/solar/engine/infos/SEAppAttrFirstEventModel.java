/*
 * Collects app-attribution fields through setters and turns them into an ordinary app-attribution
 * TrackEvent on request. Every field starts null and stays null until its setter runs, and no
 * setter has to be called before toTrackEvent. The custom properties come from
 * SEBaseFirstEventModel.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Objects;

/**
 * app归因首次事件
 */
public class SEAppAttrFirstEventModel extends SEBaseFirstEventModel {

    private String adNetwork;
    private String subChannel;
    private String adAccountId;
    private String adAccountName;
    private String adCampaignId;
    private String adCampaignName;
    private String adOfferId;
    private String adOfferName;
    private String adCreativeId;
    private String adCreativeName;
    private String attributionPlatform;

    public SEAppAttrFirstEventModel() {
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setAdAccountId(String adAccountId) {
        this.adAccountId = adAccountId;
    }

    public void setAdAccountName(String adAccountName) {
        this.adAccountName = adAccountName;
    }

    public void setAdCampaignId(String adCampaignId) {
        this.adCampaignId = adCampaignId;
    }

    public void setAdCampaignName(String adCampaignName) {
        this.adCampaignName = adCampaignName;
    }

    public void setAdOfferId(String adOfferId) {
        this.adOfferId = adOfferId;
    }

    public void setAdOfferName(String adOfferName) {
        this.adOfferName = adOfferName;
    }

    public void setAdCreativeId(String adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    public void setAdCreativeName(String adCreativeName) {
        this.adCreativeName = adCreativeName;
    }

    public void setAttributionPlatform(String attributionPlatform) {
        this.attributionPlatform = attributionPlatform;
    }

    @Override
    public TrackEvent toTrackEvent() {
        // The event name is empty and the third argument is null, and
        // Objects.createApplicationAttr builds the attribute data. The eleven arguments must keep
        // this order. They are all Strings, so a swapped pair would still compile.
        return new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_ATTR, "", null,
                Objects.createApplicationAttr(adNetwork, subChannel, adAccountId, adAccountName, adCampaignId, adCampaignName, adOfferId, adOfferName, adCreativeId, adCreativeName, attributionPlatform), getCustomProperties());
    }
}
