/*
 * Builds a JSON object of preset properties from the SolarEngine singleton, its device-info and
 * distinct-ID managers, OaidManager and OsUtil. String values are added only when they pass
 * Objects.isNotEmpty, so a value that fails the check leaves its key out. Screen height and width,
 * density, device type, version code and the _platform, _lib, _lib_version and _os_type entries
 * are written without that check. Any exception stops the build, and the object filled up to that
 * point is returned.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;

import com.reyun.solar.engine.SolarEngineVersion;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.identifier.oaid.OaidManager;

import org.json.JSONObject;

public class PresetPropertiesUtil {

    public static JSONObject getPresetProperties() {
        // Stays null if the singleton or getContext throws before the object exists, so callers
        // can receive null.
        JSONObject properties = null;
        try {
            // This one context is passed to every device and OsUtil lookup below.
            Context context = SolarEngine.getInstance().getContext();
            properties = new JSONObject();

            String appKey = SolarEngine.getInstance().getAppKey();
            if (Objects.isNotEmpty(appKey)) {
                properties.put("_appkey", appKey);
            }

            String userID = SolarEngine.getInstance().getDistinctIDManager().getDistinctID();
            if (Objects.isNotEmpty(userID)) {
                properties.put("_distinct_id", userID);
            }

            // Both device identifiers are stored under CommandDiff.PropertyKey constants rather
            // than string literals.
            String imei = SolarEngine.getInstance().getDeviceInfoManager().getIE(context);
            if (Objects.isNotEmpty(imei)) {
                properties.put(CommandDiff.PropertyKey.IMEI, imei);
            }

            String imei2 = SolarEngine.getInstance().getDeviceInfoManager().getIE2(context);
            if (Objects.isNotEmpty(imei2)) {
                properties.put(CommandDiff.PropertyKey.IMEI2, imei2);
            }

            String oaid = OaidManager.getInstance().getOaid();
            if (Objects.isNotEmpty(oaid)) {
                properties.put("_oaid", oaid);
            }

            String androidId = SolarEngine.getInstance().getDeviceInfoManager().getAndroidID(context);
            if (Objects.isNotEmpty(androidId)) {
                properties.put( "_android_id", androidId);
            }

            String ua = SolarEngine.getInstance().getDeviceInfoManager().getUserAgent();
            if (Objects.isNotEmpty(ua)) {
                properties.put("_ua", ua);
            }

            String manufacturer = OsUtil.getManufacturer();
            if (Objects.isNotEmpty(manufacturer)) {
                properties.put("_manufacturer", manufacturer);
            }

            String accountId = SolarEngine.getInstance().getAccountID();
            if (Objects.isNotEmpty(accountId)) {
                properties.put( "_account_id", accountId);
            }

            String visitorId = SolarEngine.getInstance().getVisitorID();
            if (Objects.isNotEmpty(visitorId)) {
                properties.put( "_visitor_id", visitorId);
            }

            String sessionId = SolarEngine.getInstance().getSessionID();
            if (Objects.isNotEmpty(sessionId)) {
                properties.put( "_session_id", sessionId);
            }

            String uuid = SolarEngine.getInstance().getUUID();
            if (Objects.isNotEmpty(uuid)) {
                properties.put( "_uuid", uuid);
            }

            String language = OsUtil.getLocalLanguage();
            if (Objects.isNotEmpty(language)) {
                properties.put("_language", language);
            }

            String locale = OsUtil.getLocale();
            if (Objects.isNotEmpty(locale)) {
                properties.put("_locale", locale);
            }

            String timeZone = OsUtil.getTimeZone();
            if (Objects.isNotEmpty(timeZone)) {
                properties.put("_time_zone", timeZone);
            }

            // Written as a fixed number with no lookup and no emptiness check.
            properties.put("_platform", 1);

            String osVersion = OsUtil.getOSVersion();
            if (Objects.isNotEmpty(osVersion)) {
                properties.put("_os_version", osVersion);
            }

            // These values skip the emptiness check, so whatever OsUtil returns is stored.
            properties.put("_screen_height", OsUtil.getHeight(context));
            properties.put("_screen_width", OsUtil.getWidth(context));
            properties.put("_density", OsUtil.getDensity(context));
            String deviceModel = OsUtil.getDeviceModel();
            if (Objects.isNotEmpty(deviceModel)) {
                properties.put("_device_model", deviceModel);
            }

            // A tablet stores 2 and any other device stores 1.
            properties.put("_device_type", OsUtil.isTablet(context) ? 2 : 1);

            String appVersionString = OsUtil.getAppVersionString(context);
            if (Objects.isNotEmpty(appVersionString)) {
                properties.put("_app_version", appVersionString);
            }

            properties.put("_app_version_code", OsUtil.getAppVersionCode(context));

            String packageName = OsUtil.getPackageName(context);
            if (Objects.isNotEmpty(packageName)) {
                properties.put("_package_name", packageName);
            }

            String appName = OsUtil.getAppName(context);
            if (Objects.isNotEmpty(appName)) {
                properties.put("_app_name", appName);
            }

            String channelID = SolarEngine.getInstance().getChannel();
            if (Objects.isNotEmpty(channelID)) {
                properties.put("_channel", channelID);
            }

            properties.put("_lib", 1);

            properties.put("_lib_version", SolarEngineVersion.VERSION_NAME);

            properties.put("_os_type", OsUtil.getOSType());

        } catch (Exception e) {
            // Keys added before the failing step are kept, so the returned object can be partial.
            SolarEngineLogger.error("PresetPropertiesUtil", "getPresetProperties error", e);
        }
        return properties;
    }
}
