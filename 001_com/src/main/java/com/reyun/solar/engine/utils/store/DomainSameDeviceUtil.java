/*
 * Loads device identifiers and descriptors into the shared DeviceInfo. Each value is cached in
 * SPUtils, so later runs reuse the stored value instead of querying the system again. The static
 * amazonId field memoizes the secure-settings read within the process, and
 * initializeCommonDeviceInfo persists it. resetImpDataState only sets DeviceInfo and preference
 * flags.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.provider.Settings;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferencesManager;

public class DomainSameDeviceUtil {

    public static final String TAG = "SolarEngineSDK.DomainSameDeviceUtil";

    /**
     * Shared in-process cache: once it is non-empty, getAmazonId returns it without reading
     * settings again.
     */
    public static String amazonId = "";

    /**
     * Marks the install referrer and adid as saved in DeviceInfo and records "is_refresh_install"
     * as true.
     */
    public static void resetImpDataState() {
        DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
        deviceInfo.setSavedInstallReferrer(true);
        deviceInfo.setSaveAdid(true);
        SharedPreferencesManager.getInstance().putBoolean("is_refresh_install", true);
    }

    /**
     * A null context returns whatever is cached, which may be "". Read failures are logged at
     * debug level and leave the field as it was.
     */
    public static String getAmazonId(Context context) {
        if (Objects.isNull(context)) {
            return amazonId;
        }

        if (Objects.isNotEmpty(amazonId)) {
            return amazonId;
        }

        try {
            amazonId = Settings.Secure.getString(Global.getInstance().getContext().getContentResolver(), "advertising_id");
        } catch (Exception e) {
            Global.getInstance().getLogger().logDebug(TAG, "Not supporting obtaining AmazonId");
        }

        return amazonId;
    }

    /**
     * Returns true when "limit_ad_tracking" is 0 and false for any other value. It returns null
     * when the setting can't be read, for example when Settings.Secure.getInt throws because the
     * key is absent.
     */
    public static Boolean getAmazonTrackingEnabled() {
        try {
            return Settings.Secure.getInt(Global.getInstance().getContext().getContentResolver(),
                    "limit_ad_tracking") == 0;
        } catch (Exception e) {
            Global.getInstance().getLogger().logDebug(TAG, "Not supporting obtaining AmazonId");
            return null;
        }
    }

    public static void initializeCommonDeviceInfo(Context context) {

        /// 获取 amazonId 并 set DeviceInfo
        String amazonId = SPUtils.getString("amazonId", "");
        // The system is queried only when nothing non-empty is stored and a context exists. An
        // empty result is stored as empty, so the next start queries again.
        if (Objects.isEmpty(amazonId) && Objects.isNotNull(context)) {
            amazonId = getAmazonId(context);
            if (Objects.isNotEmpty(amazonId)) {
                // The web layer is notified only when a non-empty id was obtained.
                NativeInteractiveH5Util.notifyJsDataChange("_amazon_id", amazonId);
            }
            SPUtils.putString("amazonId", amazonId);
        }
        Global.getInstance().getDeviceInfo().setAmazonId(amazonId);

        /// 获取 UUID 并 set DeviceInfo
        String UUID = SPUtils.getString("UUID", "");
        // UUID is only read here; if nothing is stored, DeviceInfo receives "".
        Global.getInstance().getDeviceInfo().setUUID(UUID);

        /// 获取 androidId 并 set DeviceInfo
        String androidId = SPUtils.getString("android_id", "");
        // Same pattern as amazonId: the stored value wins, and a lookup needs a context.
        if (Objects.isEmpty(androidId) && Objects.isNotNull(context)) {
            androidId = AndroidIdUtil.getAndroidID(context);
            SPUtils.putString("android_id", androidId);
        }
        Global.getInstance().getDeviceInfo().setAndroidId(androidId);

        /// 获取 ua 并 set DeviceInfo
        String ua = SPUtils.getString("ua", "");
        // The user agent, manufacturer, OS version and model need no context. Each is queried only
        // while its stored value is empty, so a later change in the real value isn't picked up.
        if (Objects.isEmpty(ua)) {
            ua = OsUtil.getUserAgent();
            SPUtils.putString("ua", ua);
        }
        Global.getInstance().getDeviceInfo().setUa(ua);

        /// 获取 manufacturer 并 set DeviceInfo
        String manufacturer = SPUtils.getString("manufacturer", "");
        if (Objects.isEmpty(manufacturer)) {
            manufacturer = OsUtil.getManufacturer();
            SPUtils.putString("manufacturer", manufacturer);
        }
        Global.getInstance().getDeviceInfo().setManufacturer(manufacturer);

        /// 获取 systemVersion 并 set DeviceInfo
        String systemVersion = SPUtils.getString("os_version", "");
        if (Objects.isEmpty(systemVersion)) {
            systemVersion = OsUtil.getOSVersion();
            SPUtils.putString("os_version", systemVersion);
        }
        Global.getInstance().getDeviceInfo().setOsVersion(systemVersion);

        /// 获取 deviceModel 并 set DeviceInfo
        String deviceModel = SPUtils.getString("device_modle", "");
        if (Objects.isEmpty(deviceModel)) {
            deviceModel = OsUtil.getDeviceModel();
            SPUtils.putString("device_modle", deviceModel);
        }
        Global.getInstance().getDeviceInfo().setDeviceModel(deviceModel);
    }
}
