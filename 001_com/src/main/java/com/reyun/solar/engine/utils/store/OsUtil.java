/*
 * Reads device and app facts from Build, Locale, TimeZone, resources and PackageManager; the
 * context-based methods return "", 0, false or null instead of throwing on a null context. The
 * distinct id lives both in SPUtils storage and in the global DeviceInfo, and getDistinctIdAndType
 * reads memory first with storage as fallback. getSessionId compares the stored "exit_app_time"
 * with SystemClock.elapsedRealtime, so that value must be written on the same clock.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device and app facts, the distinct id and the session id.
 */
public class OsUtil {

    public static final String TAG = "SolarEngineSDK.OsUtil";

    /**
     * Distinct id sources, in the order they are tried.
     */
    public static final int DISTINCT_ID_TYPE_GAID = 1;
    public static final int DISTINCT_ID_TYPE_OAID = 2;
    public static final int DISTINCT_ID_TYPE_ANDROID_ID = 3;
    public static final int DISTINCT_ID_TYPE_UUID = 4;

    /**
     * Makes the device's distinct id once, from the first identifier this start found (none in
     * GDPR, COPPA or kids mode), else a random UUID; stores it under "distinct_id" /
     * "distinct_id_type" and ends the start with the init callback: 0, or 104 when it could not be
     * stored.
     */
    public static void createDistinctId() {
        // Starts as the failure code, so an exception or a failed read-back reports failure.
        int code = Command.Common.CREATE_DISTINCT_ID_FAILED;
        try {
            DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
            Context context = Global.getInstance().getContext();
            String id = null;
            int type = DISTINCT_ID_TYPE_UUID;
            // Any one of the GDPR, COPPA or kids flags skips every device id and goes straight to
            // a UUID.
            if (!Global.getInstance().getConfig().isGDPRArea() && !Global.getInstance().getConfig().isCoppaEnabled()
                    && !Global.getInstance().getConfig().isKidsAppEnabled()) {
                // An adid made only of '0' and '-' characters, such as "0000-00", is skipped in
                // favour of the OAID.
                if (Objects.isNotEmpty(deviceInfo.getAdid()) && !deviceInfo.getAdid().matches("[0-]*")) {
                    id = deviceInfo.getAdid();
                    type = DISTINCT_ID_TYPE_GAID;
                } else if (Objects.isNotEmpty(deviceInfo.getOaid())) {
                    id = deviceInfo.getOaid();
                    type = DISTINCT_ID_TYPE_OAID;
                } else if (Global.getInstance().getConfig().isAndroidIDEnabled() && Objects.isNotEmpty(AndroidIdUtil.getAndroidID(context))) {
                    id = AndroidIdUtil.getAndroidID(context);
                    type = DISTINCT_ID_TYPE_ANDROID_ID;
                }
            }
            // Also covers a device id that came back empty.
            if (Objects.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                type = DISTINCT_ID_TYPE_UUID;
            }
            SPUtils.putString("distinct_id", id);
            SPUtils.putInt("distinct_id_type", type);
            // Memory is set and success reported only when the stored id reads back equal, so
            // memory never holds an id that storage lacks.
            if (id.equals(SPUtils.getString("distinct_id", ""))) {
                setDistinctIdAndTypeInMemory(id, type);
                code = Command.Common.SDK_INIT_SUCCESS;
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
        if (code == Command.Common.SDK_INIT_SUCCESS) {
            Global.getInstance().getLogger().logDebug(TAG, Command.Tips.INIT_SUCCESS);
        } else {
            Global.getInstance().getLogger().logError(TAG, "distinctid create failed");
        }
        // The callback runs once per call, with success or failure, even after an exception.
        OnInitializationCallback callback = Global.getInstance().getOnInitializationCallback();
        if (Objects.isNotNull(callback)) {
            callback.onInitializationCompleted(code);
        }
    }

    /**
     * Updates only the global DeviceInfo; storage is left to the caller.
     */
    public static void setDistinctIdAndTypeInMemory(String distinctId, int distinctIdType) {
        DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
        deviceInfo.setDistinctId(distinctId);
        deviceInfo.setDistinctIdType(distinctIdType);
    }

    /**
     * A HashMap with "distinctId" (String, may be empty) and "distinctIdType" (Integer, -1 when
     * unknown); callers cast it.
     */
    public static Map<String, Object> getDistinctIdAndType() {
        DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
        String distinctId = deviceInfo.getDistinctId();
        int distinctIdType = deviceInfo.getDistinctIdType();
        // Both id and type come from the same source; with memory and storage both empty the
        // result is "" and -1.
        if (Objects.isEmpty(distinctId)) {
            distinctId = SPUtils.getString("distinct_id", "");
            distinctIdType = SPUtils.getInt("distinct_id_type", -1);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("distinctId", distinctId);
        map.put("distinctIdType", distinctIdType);
        return map;
    }

    /**
     * The stored session id is kept while the app came back within settingInfo.sessionIntervalTime
     * seconds of its last heartbeat ("exit_app_time"); otherwise a new one is made and stored.
     */
    public static String getSessionId() {
        // Long multiplication turns seconds into ms without int overflow, e.g. 30 gives 30000.
        long intervalMillis = Global.getInstance().getSettingInfo().sessionIntervalTime * 1000L;
        long exitTime = SPUtils.getLong("exit_app_time", 0L);
        long now = SystemClock.elapsedRealtime();
        String sessionId = SPUtils.getString("session_id", "");
        // exitTime <= now rejects a stored time larger than the current uptime, which
        // elapsedRealtime gives after a reboot. With 30000 ms, exit 100000 and now 120000 keep the
        // id; now 140000 makes a new one; an interval of 0 always makes a new one.
        if (intervalMillis > 0 && exitTime > 0 && exitTime <= now && now - exitTime < intervalMillis
                && Objects.isNotEmpty(sessionId)) {
            return sessionId;
        }
        sessionId = UUID.randomUUID().toString();
        // Only the session id is stored here; "exit_app_time" is not touched.
        SPUtils.putString("session_id", sessionId);
        return sessionId;
    }

    /**
     * Boot time, epoch ms.
     */
    public static long getSystemStartupTime() {
        // The result can differ slightly between calls and shifts when the wall clock is changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getUserAgent() {
        String ua = System.getProperty("http.agent");
        // The system property can be null, which is returned as "".
        return Objects.isNull(ua) ? "" : ua;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return Objects.isNull(context) ? null : context.getResources().getDisplayMetrics();
    }

    public static int getHeight(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return Objects.isNull(metrics) ? 0 : metrics.heightPixels;
    }

    public static int getWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return Objects.isNull(metrics) ? 0 : metrics.widthPixels;
    }

    public static int getDensity(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return Objects.isNull(metrics) ? 0 : metrics.densityDpi;
    }

    public static boolean isTablet(Context context) {
        if (Objects.isNull(context)) {
            return false;
        }
        // Masks out the size bits; LARGE and XLARGE both count as tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any lookup failure returns null, which callers map to "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionString(Context context) {
        PackageInfo info = Objects.isNull(context) ? null : getPackageInfo(context);
        return Objects.isNull(info) ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = Objects.isNull(context) ? null : getPackageInfo(context);
        return Objects.isNull(info) ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return Objects.isNull(context) ? "" : context.getPackageName();
    }

    public static String getAppName(Context context) {
        try {
            // Any exception, including a null context, gives "".
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The value of a manifest meta-data entry, e.g. "UMENG_CHANNEL".
     */
    public static String getAppChannel(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest has none; toString turns a numeric value into its
            // decimal text.
            Object value = Objects.isNull(metaData) ? null : metaData.get(metaKey);
            return Objects.isNull(value) ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
