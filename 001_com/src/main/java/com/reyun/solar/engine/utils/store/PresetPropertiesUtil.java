/*
 * Builds a flat JSON object of preset properties (app key, identifiers, user and session ids,
 * locale, OS, screen, device and app details, SDK library fields) from the shared Global instance,
 * OsUtil and SPUtils. Each device identifier comes from a getter that tries the in-memory
 * DeviceInfo first, then a value stored through SPUtils, and for some keys a live OsUtil or
 * AndroidIdUtil lookup. String properties are added only when non-empty, so a missing key means no
 * value was found, while numeric and constant fields are always written.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.infos.UserInfo;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.OSTypeUtil;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetPropertiesUtil {


    /**
     * Keys are filled in a fixed order; a JSONException stops at the failing put, is logged, and
     * the method falls through to return the object holding only the keys written before it.
     * Exception types other than JSONException are not caught here.
     */
    public static JSONObject getPresetProperties() {
        JSONObject json = null;
        try {


            DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
            Context context = Global.getInstance().getContext();
            UserInfo userInfo = Global.getInstance().getUserInfo();
            json = new JSONObject();

            String appkey = Global.getInstance().getAppKey();
            if (Objects.isNotEmpty(appkey)) {
                json.put("_appkey", appkey);
            }

            String distinctId = getDistinctId(deviceInfo);
            if (Objects.isNotEmpty(distinctId)) {
                json.put("_distinct_id", distinctId);
            }

            String adid = getAdid(deviceInfo);
            if (Objects.isNotEmpty(adid)) {
                json.put("_gaid", adid);
            }

            String androidId = getAndroidId(deviceInfo, context);
            if (Objects.isNotEmpty(androidId)) {
                json.put("_android_id", androidId);
            }

            String ua = getUa(deviceInfo);
            if (Objects.isNotEmpty(ua)) {
                json.put("_ua", ua);
            }

            String manufacturer = getManufacturer(deviceInfo);
            if (Objects.isNotEmpty(manufacturer)) {
                json.put("_manufacturer", manufacturer);
            }


            // Unlike the DeviceInfo lookups, account, visitor and channel come straight from
            // userInfo with no stored or live fallback.
            String accountId = userInfo.getAccountID();
            if (Objects.isNotEmpty(accountId)) {
                json.put("_account_id", accountId);
            }

            String visitorId = userInfo.getVisitorID();
            if (Objects.isNotEmpty(visitorId)) {
                json.put("_visitor_id", visitorId);
            }

            String sessionId = Global.getInstance().getSessionId();
            if (Objects.isNotEmpty(sessionId)) {
                json.put("_session_id", sessionId);
            }


            String uuid = getUUID(deviceInfo);
            if (Objects.isNotEmpty(uuid)){
                json.put("_uuid", uuid);
            }

            String localLanguage = OsUtil.getLocalLanguage();
            if (Objects.isNotEmpty(localLanguage)) {
                json.put("_language", localLanguage);
            }
            String locale = OsUtil.getLocale();
            if (Objects.isNotEmpty(locale)) {
                json.put("_locale", locale);
            }
            String timezone = OsUtil.getTimeZone();
            if (Objects.isNotEmpty(timezone)) {
                json.put("_time_zone", timezone);
            }
            // Platform is a constant and is always present, unlike the optional string fields
            // around it.
            json.put("_platform", Command.Common.PLATFORM_ANDROID);
            String osversion = OsUtil.getOSVersion();
            if (Objects.isNotEmpty(osversion)) {
                json.put("_os_version", osversion);
            }

            // Screen size, density and version code are put unconditionally, whatever OsUtil
            // returns.
            json.put("_screen_height", OsUtil.getHeight(context));
            json.put("_screen_width", OsUtil.getWidth(context));
            json.put("_density", OsUtil.getDensity(context));
            String deviceModel = OsUtil.getDeviceModel();
            if (Objects.isNotEmpty(deviceModel)) {
                json.put("_device_model", deviceModel);
            }
            // Tablet detection picks between two constants, so _device_type is always either
            // ANDROID_TABLE or ANDROID_PHONE.
            json.put("_device_type", (OsUtil.isTablet(context) ? Command.Common.ANDROID_TABLE : Command.Common.ANDROID_PHONE));
            String appVersion = OsUtil.getAppVersionString(context);
            if (Objects.isNotEmpty(appVersion)) {
                json.put("_app_version", appVersion);
            }
            json.put("_app_version_code", OsUtil.getAppVersionCode(context));
            String pkgName = OsUtil.getPackageName(context);
            if (Objects.isNotEmpty(pkgName)) {
                json.put("_package_name", pkgName);
            }
            String appName = OsUtil.getAppName(context);
            if (Objects.isNotEmpty(appName)){
                json.put("_app_name", appName);
            }
            String channel = userInfo.getChannel();
            if (Objects.isNotEmpty(channel)){
                json.put("_channel", channel);
            }

            json.put("_lib", Command.Common.LIBS_ANDROID);
            json.put("_lib_version", "1.2.9.8");

            json.put("_os_type", OSTypeUtil.getOSType());

            return json;

        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }

        // 出错时返回已填充的部分属性
        return json;
    }



    /**
     * Two-stage lookup: DeviceInfo's UUID, else the value stored under "UUID" with "" as the
     * default. There is no live fallback, so the result can stay empty.
     */
    public static String getUUID(DeviceInfo deviceInfo){
        String distinctId = null;
        if (Objects.isNotNull(deviceInfo)){
            distinctId = deviceInfo.getUUID();
        }
        if (Objects.isEmpty(distinctId)){
            distinctId = SPUtils.getString("UUID", "");
        }
        return distinctId;
    }

    /**
     * Three stages: DeviceInfo, then the stored "manufacturer" value, then
     * OsUtil.getManufacturer(). For example, with a null deviceInfo and nothing stored, the live
     * OS value is returned.
     */
    public static String getManufacturer(DeviceInfo deviceInfo){
        String val = null;
        if (Objects.isNotNull(deviceInfo)){
            val = deviceInfo.getManufacturer();
        }
        if (Objects.isEmpty(val)){
            val = SPUtils.getString("manufacturer", "");
        }
        if (Objects.isEmpty(val)){
            val = OsUtil.getManufacturer();
        }
        return val;
    }

    /**
     * Same three-stage order as getManufacturer, ending with OsUtil.getUserAgent() when neither
     * memory nor storage has a user agent.
     */
    public static String getUa(DeviceInfo deviceInfo){
        String val = null;
        if (Objects.isNotNull(deviceInfo)){
            val = deviceInfo.getUa();
        }
        if (Objects.isEmpty(val)){
            val = SPUtils.getString("ua", "");
        }
        if (Objects.isEmpty(val)){
            val = OsUtil.getUserAgent();
        }
        return val;
    }

    /**
     * The last stage, AndroidIdUtil.getAndroidID, runs only when context is non-null. With a null
     * context and nothing in memory or storage, the empty result of the stored lookup is returned.
     */
    public static String getAndroidId(DeviceInfo deviceInfo, Context context){
        String val = null;
        if (Objects.isNotNull(deviceInfo)){
            val = deviceInfo.getAndroidId();
        }
        if (Objects.isEmpty(val)){
            val = SPUtils.getString("android_id", "");
        }
        if (Objects.isEmpty(val) &&
                Objects.isNotNull(context)){
            val = AndroidIdUtil.getAndroidID(context);
        }
        return val;
    }


    /**
     * Reads the ad ID only from DeviceInfo or the stored "adid" key; getPresetProperties writes it
     * under "_gaid".
     */
    public static String getAdid(DeviceInfo deviceInfo){
        String val = null;
        if (Objects.isNotNull(deviceInfo)){
            val = deviceInfo.getAdid();
        }
        if (Objects.isEmpty(val)){
            val = SPUtils.getString("adid", "");
        }
        return val;
    }


    /**
     * DeviceInfo first, then the stored "distinct_id". There is no live source, so callers must
     * handle an empty result.
     */
    public static String getDistinctId(DeviceInfo deviceInfo){
        String distinctId = null;
        if (Objects.isNotNull(deviceInfo)){
            distinctId = deviceInfo.getDistinctId();
        }
        if (Objects.isEmpty(distinctId)){
            distinctId = SPUtils.getString("distinct_id", "");
        }
        return distinctId;
    }




}
