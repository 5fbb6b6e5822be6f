package com.reyun.solar.engine.utils;

public class OSTypeUtil {
    public static String getOSType() {
        return null;
    }
}
