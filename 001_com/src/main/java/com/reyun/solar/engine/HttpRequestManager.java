package com.reyun.solar.engine;

import com.reyun.solar.engine.net.api.GetAttributionService;
import com.reyun.solar.engine.net.api.GetSettingService;

/**
 * The HTTP leg of the settings and attribution requests (TcpRequestManager is the TCP leg and
 * falls back to this one).
 */
public class HttpRequestManager {

    private HttpRequestManager() {
    }

    public static HttpRequestManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    public void sendSettingRequest() {
        new GetSettingService().requestSetting();
    }

    public void sendAttrRequest() {
        GetAttributionService.getInstance().requestAttribution();
    }

    public static final class ClassHolder {
        public static final HttpRequestManager INSTANCE = new HttpRequestManager();
    }
}
