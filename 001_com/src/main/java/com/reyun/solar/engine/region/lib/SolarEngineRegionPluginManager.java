/*
 * Supplies fixed region settings for the plugin: the package type sent to the server and the base
 * URLs for events and rules.
 */
package com.reyun.solar.engine.region.lib;

public final class SolarEngineRegionPluginManager {

    /**
    * @Description: 上报给服务端的插件包类型
    **/
    public static int getPackageType(){
        return 2;
    }

    public static String getEventDomain() {
        return "https://api-receiver.example/";
    }

    public static String getRuleDomain() {
        return "https://rule.example/";
    }
}
