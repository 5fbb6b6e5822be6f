package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEAdImpEventModel {
    public String getAdNetworkADID() {
        return null;
    }
    public String getAdNetworkAppID() {
        return null;
    }
    public String getAdNetworkPlatform() {
        return null;
    }
    public int getAdType() {
        return 0;
    }
    public String getCurrencyType() {
        return null;
    }
    public JSONObject getCustomProperties() {
        return null;
    }
    public double getEcpm() {
        return 0;
    }
    public String getMediationPlatform() {
        return null;
    }
    public boolean isRenderSuccess() {
        return false;
    }
    public SEAdImpEventModel(String arg0, String arg1, int arg2, String arg3, String arg4, double arg5, String arg6, boolean arg7, JSONObject arg8) {
    }
}
