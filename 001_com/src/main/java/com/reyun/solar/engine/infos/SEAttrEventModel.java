/*
 * Immutable holder for one app-attribution event: eleven attribution strings plus custom
 * properties, all fixed in the constructor and read back through getters. Unlike
 * SEAppAttrFirstEventModel, it builds no TrackEvent and has no check id; it only carries values.
 * The constructor checks nothing, so any field may be null.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * app归因
 */
public class SEAttrEventModel {

    private final String adNetwork;
    private final String subChannel;
    private final String adAccountId;
    private final String adAccountName;
    private final String adCampaignId;
    private final String adCampaignName;
    private final String adOfferId;
    private final String adOfferName;
    private final String adCreativeId;
    private final String adCreativeName;
    private final String attributionPlatform;
    /**
     * The reference is fixed by final, but the JSONObject itself can still be changed by whoever
     * else holds it.
     */
    private final JSONObject customProperties;

    /**
     * Eleven String parameters come in a row, followed by the JSONObject. The compiler cannot
     * catch a swapped pair, so callers must follow this order. It matches the order
     * SEAppAttrFirstEventModel passes to Objects.createApplicationAttr.
     */
    public SEAttrEventModel(String adNetwork, String subChannel, String adAccountId, String adAccountName, String adCampaignId, String adCampaignName, String adOfferId, String adOfferName, String adCreativeId, String adCreativeName, String attributionPlatform, JSONObject customProperties) {
        this.adNetwork = adNetwork;
        this.subChannel = subChannel;
        this.adAccountId = adAccountId;
        this.adAccountName = adAccountName;
        this.adCampaignId = adCampaignId;
        this.adCampaignName = adCampaignName;
        this.adOfferId = adOfferId;
        this.adOfferName = adOfferName;
        this.adCreativeId = adCreativeId;
        this.adCreativeName = adCreativeName;
        this.attributionPlatform = attributionPlatform;
        this.customProperties = customProperties;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getAdAccountId() {
        return adAccountId;
    }

    public String getAdAccountName() {
        return adAccountName;
    }

    public String getAdCampaignId() {
        return adCampaignId;
    }

    public String getAdCampaignName() {
        return adCampaignName;
    }

    public String getAdOfferId() {
        return adOfferId;
    }

    public String getAdOfferName() {
        return adOfferName;
    }

    public String getAdCreativeId() {
        return adCreativeId;
    }

    public String getAdCreativeName() {
        return adCreativeName;
    }

    public String getAttributionPlatform() {
        return attributionPlatform;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    @Override
    public String toString() {
        // Prints every field for logging; a null field shows as the text null.
        return "SEAttrEventModel{" + "adNetwork=" + adNetwork + ", subChannel=" + subChannel + ", adAccountId=" + adAccountId + ", adAccountName=" + adAccountName + ", adCampaignId=" + adCampaignId + ", adCampaignName=" + adCampaignName + ", adOfferId=" + adOfferId + ", adOfferName=" + adOfferName + ", adCreativeId=" + adCreativeId + ", adCreativeName=" + adCreativeName + ", attributionPlatform=" + attributionPlatform + ", customProperties=" + customProperties + "}";
    }
}
