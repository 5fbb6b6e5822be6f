/*
 * Supplies two fixed strings for the settings service: the full rules URL and a rules host name.
 */
package com.reyun.solar.engine.net.api;

public class SettingDomainName {

    public static String getSettingUrl() {
        return "https://rules.sdk.example/rule/config/global/info";
    }

    public static String getSettingHost() {
        return "tcp.rules.sdk.example";
    }

}
