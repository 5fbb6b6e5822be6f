/*
 * Reads a SIM slot's IMEI and caches it in shared preferences. getIE and getIE2 look up the keys
 * "imei" and "imei2"; on a miss they query slot 0 or 1 through the slot-based getIE, store the
 * result and return it. The slot lookup returns an empty string when context is null, the SDK
 * config is missing or has IMEI disabled, the OS is Android Q or newer, or READ_PHONE_STATE is not
 * granted.
 */
package com.reyun.solar.engine.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.utils.store.Util;

import java.lang.reflect.Method;
import java.util.Objects;

public class RegionOsUtil {

    private static final String TAG = "RegionOsUtil";

    public static String getIE(Context context) {
        SolarEngineLogger.debug(TAG, "getIE invoked");
        // The null default tells a missing key apart from a stored empty string. A cached "" from
        // an earlier failed lookup is returned as is, so the system is not asked again.
        String imei = SharedPreferenceManager.getInstance().getString("imei", null);
        SolarEngineLogger.debug(TAG, "getIE from SharedPreference");
        if (imei != null) {
            return imei;
        } else {
            imei = getIE(context, 0);
            SolarEngineLogger.debug(TAG, "getIE from System");
            // Null is stored as "" so the next call hits the cache instead of querying again.
            SharedPreferenceManager.getInstance().putString("imei", imei == null ? "" : imei);
            return imei == null ? "" : imei;
        }
    }

    public static String getIE2(Context context) {
        SolarEngineLogger.debug(TAG, "getIE2 invoked");
        String imei2 = SharedPreferenceManager.getInstance().getString("imei2", null);
        SolarEngineLogger.debug(TAG, "getIE2 from SharedPreference");
        if (imei2 != null) {
            return imei2;
        } else {
            imei2 = getIE(context, 1);
            SolarEngineLogger.debug(TAG, "getIE2 from System");
            SharedPreferenceManager.getInstance().putString("imei2", imei2 == null ? "" : imei2);
            return imei2 == null ? "" : imei2;
        }
    }

    public static String getIE(Context context, int slotId) {
        if (Objects.isNull(context)) {
            SolarEngineLogger.debug(TAG, "getIE context is null");
            return "";
        }
        // The config is checked for null first, so a missing config counts as disabled rather than
        // throwing.
        if (SolarEngine.getInstance().getConfig() == null || !SolarEngine.getInstance().getConfig().isImeiEnabled()) {
            SolarEngineLogger.debug(TAG, "getIE IMEI is disabled");
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SolarEngineLogger.debug(TAG, "getIE Android version is Q or above, returning empty string");
            return "";
        }
        if (!Util.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            SolarEngineLogger.debug(TAG, "getIE permission READ_PHONE_STATE is not granted");
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Objects.isNull(tm)) {
                return "";
            }
            // If getImei(int) is missing, getMethod throws instead of returning null, and the
            // catch below returns "".
            Method method = tm.getClass().getMethod("getImei", int.class);
            if (Objects.isNull(method)) {
                return "";
            } else {
                // The invoked method may return null. Only getIE and getIE2 map that to "".
                return (String) method.invoke(tm, slotId);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getIE error: " + e.getMessage());
            return "";
        }
    }
}
