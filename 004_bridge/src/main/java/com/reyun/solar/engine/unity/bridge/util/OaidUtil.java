/*
 * Passes an OAID obtained elsewhere to an optional plugin class that is looked up by reflection,
 * so the bridge has no compile-time tie to that plugin. A missing class or method is caught and
 * logged.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.util.Log;

import com.reyun.solar.engine.utils.Objects;

import java.lang.reflect.Method;

public class OaidUtil {
    private static final String TAG = "SEU.OaidUtil";

    private OaidUtil() {

    }

    /**
     * 设置第三方OAID
     */
    public static void setOaid(String oaid) {
        // Null or empty input returns before any reflection is attempted.
        if (Objects.isEmpty(oaid)) {
            return;
        }
        try {
            Class<?> getOaidManagerClass = Class.forName("com.reyun.plugin.oaid.GetOaidManager");
            // getInstance is static, so it is invoked with a null receiver.
            Object getOaidManagerInstance = getOaidManagerClass.getDeclaredMethod("getInstance").invoke(null);
            Method setOaidMethod = getOaidManagerClass.getDeclaredMethod("setOaid", String.class);
            setOaidMethod.invoke(getOaidManagerInstance, oaid);
            Log.e(TAG, "setOaid success !");
        } catch (Exception e) {
            Log.e(TAG, "setOaid failed , see the details : " + e.toString());
        }
    }

}
