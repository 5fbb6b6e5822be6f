package com.reyun.solar.engine.utils.store;

public class SeSecurityUtils {
    public static String getHmacKey() {
        return null;
    }
    public static String getHmacMd5Str(String arg0, String arg1) {
        return null;
    }
}
