package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAppAttrFirstEventModel extends SEBaseFirstEventModel {
    public SEAppAttrFirstEventModel() {
    }
    public void setAdAccountId(String arg0) {
    }
    public void setAdAccountName(String arg0) {
    }
    public void setAdCampaignId(String arg0) {
    }
    public void setAdCampaignName(String arg0) {
    }
    public void setAdCreativeId(String arg0) {
    }
    public void setAdCreativeName(String arg0) {
    }
    public void setAdNetwork(String arg0) {
    }
    public void setAdOfferId(String arg0) {
    }
    public void setAdOfferName(String arg0) {
    }
    public void setAttributionPlatform(String arg0) {
    }
    public void setCheckId(String arg0) {
    }
    public void setCustomProperties(JSONObject arg0) {
    }
    public void setSubChannel(String arg0) {
    }
}
