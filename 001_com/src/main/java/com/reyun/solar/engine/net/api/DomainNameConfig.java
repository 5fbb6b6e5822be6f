package com.reyun.solar.engine.net.api;

public class DomainNameConfig {
    public String getBaseDomainName() {
        return null;
    }
    public static String getAttributionHost() {
        return null;
    }
    public static String getAttributionUrl() {
        return null;
    }
    public static String getDebugEventHost() {
        return null;
    }
    public static String getDelayDeeplinkUrl() {
        return null;
    }
    public static String getReportServiceHost() {
        return null;
    }
    public static String getReportServiceUrl() {
        return null;
    }
    public static String getSettingUrl() {
        return null;
    }
}
