package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAttrEventModel {
    public String getAdAccountId() {
        return null;
    }
    public String getAdAccountName() {
        return null;
    }
    public String getAdCampaignId() {
        return null;
    }
    public String getAdCampaignName() {
        return null;
    }
    public String getAdCreativeId() {
        return null;
    }
    public String getAdCreativeName() {
        return null;
    }
    public String getAdNetwork() {
        return null;
    }
    public String getAdOfferId() {
        return null;
    }
    public String getAdOfferName() {
        return null;
    }
    public String getAttributionPlatform() {
        return null;
    }
    public JSONObject getCustomProperties() {
        return null;
    }
    public String getSubChannel() {
        return null;
    }
    public SEAttrEventModel(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, JSONObject arg11) {
    }
}
