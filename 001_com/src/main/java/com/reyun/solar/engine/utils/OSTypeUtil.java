package com.reyun.solar.engine.utils;

import java.lang.reflect.Method;

/**
 * The value of "_os_type": "harmony" on a HarmonyOS device, "android" otherwise.
 */
public class OSTypeUtil {

    /**
     * Looked up once: the device's system classes do not change while the process runs.
     */
    private static final String OS_TYPE = lookUpOSType();

    public static String getOSType() {
        return OS_TYPE;
    }

    private static String lookUpOSType() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildEx.getMethod("getOsBrand");
            if ("harmony".equalsIgnoreCase(String.valueOf(getOsBrand.invoke(null)))) {
                return "harmony";
            }
        } catch (Throwable ignored) {
        }
        return "android";
    }
}
