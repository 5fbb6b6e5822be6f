package com.reyun.solar.engine.utils;

import java.lang.reflect.Method;

/**
 * The value of "_os_type": "harmony" on a HarmonyOS device, "android" otherwise.
 */
public class OSTypeUtil {

    public static String getOSType() {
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
