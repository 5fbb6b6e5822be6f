package com.reyun.solar.engine.utils.store;

public class UrlUtil {
    public static String analysisUrl(String arg0) {
        return null;
    }
}
