package com.reyun.solar.engine.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.reyun.solar.engine.SeSdkSource;
import com.reyun.solar.engine.SolarEngineVersion;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.core.FirstUtil;
import com.reyun.solar.engine.core.SeSecurityUtils;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.identifier.appsetid.AppSetIdManager;
import com.reyun.solar.engine.identifier.ipv6.IPV6Manager;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.referrer.InstallReferrerManager;
import com.reyun.solar.engine.utils.store.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerUtils {

    private static final String TAG = "TrackerUtils";

    public static final List<String> EVENT_PROPERTY_ALLOW_KEYS = new ArrayList<String>() {
        {
            add("_pay_amount");
            add("_currency_type");
            add("_ad_type");
            add("_ad_position_type");
            add("_ad_position");
            add("_is_reporting_to_bytedancesdk");
            add("_result");
            add("_duration");
            add("_ectype_name");
            add("_level");
            add("_get_exp");
            add("_method");
            add("_before_upgrade");
            add("_after_upgrade");
            add("_coin_type");
            add("_coin_num");
            add("_coin_left");
            add("_stage_number");
            add("_ad_show_time");
        }
    };

    /**
     * 埋点前检查事件属性的key，仅保留允许的预置属性key
     */
    public static JSONObject checkPropertyKeys(JSONObject properties) {
        if (properties == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();

        Iterator<String> iterator = properties.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!TextUtils.isEmpty(key)) {

                if (key.startsWith("_")) {

                    if (EVENT_PROPERTY_ALLOW_KEYS.contains(key)) {
                        try {
                            jsonObject.put(key, properties.get(key));
                        } catch (JSONException e) {
                            SolarEngineLogger.error(TAG, "checkPropertyKeys error", e);
                        }
                    }
                }
            }
        }

        return jsonObject;
    }

    /**
     * 上报事件前提前填充的数据
     */
    public static void configEvent(Context context, SolarEngineEvent event) {
        try {
            configEventAndLog(context, event);

            configSuperProperty(event);
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "configEvent error", ex);
        }
    }

    /**
     * 上报事件前提前填充的数据（配置数据不包括SuperProperty）
     */
    public static void configEventAndLog(Context context, SolarEngineEvent event) {
        try {
            configCommonProperty(context, event);

            configEventProperty(context, event);

            configCustomProperty(event);
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "configEventAndLog error", ex);
        }
    }

    /**
     * 上报log前提前填充的数据
     */
    public static void configLog(Context context, SolarEngineEvent event) {
        try {
            configEventAndLog(context, event);
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "configLog error", ex);
        }
    }

    /**
     * 上报user事件前提前填充的数据
     */
    public static void configUserSet(Context context, SolarEngineEvent event) {
        try {
            configCommonProperty(context, event);
            configCustomProperty(event);
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "configUserSet error", ex);
        }
    }

    public static void configSuperProperty(SolarEngineEvent event) {
        JSONObject superPropertyJSON = SolarEngine.getInstance().getSuperProperty().getProperties();

        if (superPropertyJSON != null) {
            SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.CUSTOM_PROPERTY, event, superPropertyJSON);
        }
    }

    /**
     * 补充事件自定义属性
     *
     * @param event 事件
     */
    public static void updateCustomProperty(SolarEngineEvent event) {
        try {
            final String KEY_FB_APPID = "solarengine_fb_appid";
            //appInstall事件，若尚无fb_appid属性，则使用配置中的值
            if (TextUtils.equals(event.getEventName(), "_appInstall")) {
                if (!TextUtils.isEmpty(KEY_FB_APPID)) {
                    if (!event.hasPropertyCustom(KEY_FB_APPID)) {
                        if (TextUtils.isEmpty(getEventPropertyCustom(event, KEY_FB_APPID))) {
                            String fbAppId = SolarEngine.getInstance().getConfig().getFbAppID();
                            if (!TextUtils.isEmpty(fbAppId)) {
                                event.putPropertyCustom(KEY_FB_APPID, fbAppId);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "updateEvent error", ex);
        }
    }

    /**
     * 补充事件系统属性
     *
     * @param event 事件
     */
    public static void updatePropertyEvent(SolarEngineEvent event) {
        // 谷歌推荐来源
        if (TextUtils.isEmpty(getEventProperty(event, "_install_referrer"))) {

            String installReferrer = InstallReferrerManager.getInstance().getGPInstallReferrer();

            if (!TextUtils.isEmpty(installReferrer)) {
                event.putPropertyEvent("_install_referrer", installReferrer);
            }
        }
    }

    /**
     * 补充事件基本属性
     *
     * @param event 事件
     */
    public static void updateProperty(SolarEngineEvent event) {
        try {
            String preVisitorId = getEventBaseProperty(event, "_visitor_id");
            String visitorId = SolarEngine.getInstance().getVisitorID();
            if (!TextUtils.isEmpty(visitorId) && !TextUtils.equals(visitorId, preVisitorId)) {
                event.putProperty("_visitor_id", visitorId);
            }

            if (TextUtils.isEmpty(getEventBaseProperty(event, "_distinct_id"))) {
                String distinctId = SolarEngine.getInstance().getDistinctIDManager().getDistinctID();
                if (!TextUtils.isEmpty(distinctId)) {
                    event.putProperty("_distinct_id", distinctId);
                    event.putProperty("_distinct_id_type", SolarEngine.getInstance().getDistinctIDManager().getDistinctIDType());
                }
            }

            if (TextUtils.isEmpty(getEventBaseProperty(event, "_ua"))) {
                String ua = SolarEngine.getInstance().getDeviceInfoManager().getUserAgent();
                if (!TextUtils.isEmpty(ua)) {
                    event.putProperty("_ua", ua);
                }
            }

            //上报4大ID
            if (SolarEngine.getInstance().isCanReportIDs()) {
                updateIDs(event);
                updateIDsLimitState(event);
            }

            if (SolarEngineUtils.isCN()) {
                if (SolarEngine.getInstance().isEnableIPV6()) {
                    //如果event不存在IPV6属性，获取IPV6填入
                    if (!TextUtils.isEmpty("_ipv6")) {
                        if (TextUtils.isEmpty(getEventBaseProperty(event, "_ipv6"))) {
                            String ipv6 = IPV6Manager.getInstance().getIPv6();
                            if (!TextUtils.isEmpty(ipv6)) {
                                event.putProperty("_ipv6", ipv6);
                            }
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(getEventBaseProperty(event, "_ipv6"))) {
                        SolarEngineLogger.error("SE.%s", "ipv6 updatePropertyEvent remove IPV6_ADDRESS :_ipv6");
                        event.getProperty().remove("_ipv6");
                    }
                }
            }

        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "updateEvent error", ex);
        }
    }

    /**
     * 更新event属性
     */
    public static void update(SolarEngineEvent event) {
        if (event == null) return;
        updateProperty(event);
        updatePropertyEvent(event);
        updateCustomProperty(event);
    }

    public static String getEventBaseProperty(SolarEngineEvent event, String key) {
        String ret = "";
        try {
            if (event.getProperty().has(key)) {
                ret = (String) event.getProperty().get(key);
            }
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "getEventBaseProperty error", ex);
        }
        return ret;
    }

    public static String getEventProperty(SolarEngineEvent event, String key) {
        String ret = "";
        try {
            if (event.getPropertyEvent().has(key)) {
                ret = (String) event.getPropertyEvent().get(key);
            }
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "getEventProperty error", ex);
        }
        return ret;
    }

    public static String getEventPropertyCustom(SolarEngineEvent event, String key) {
        String ret = "";
        try {
            if (event.getPropertyCustom().has(key)) {
                ret = (String) event.getPropertyCustom().get(key);
            }
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "getEventProperty error", ex);
        }
        return ret;
    }

    public static void configCommonProperty(Context context, SolarEngineEvent event) {
        try {

            event.putProperty("_type", "event");
            event.putProperty("_ts", event.getTimestamp());
            event.putProperty("_event_id", event.getEventID());
            event.putProperty("_event_type", event.getType());
            event.putProperty("_appkey", SolarEngine.getInstance().getAppKey());
            event.putProperty("_source_type", "sdk");

            String accountID = SolarEngine.getInstance().getAccountID();
            if (!TextUtils.isEmpty(accountID)) {
                event.putProperty("_account_id", accountID);
            }

            String visitorId = SolarEngine.getInstance().getVisitorID().replace("\\u0001", "");
            if (!TextUtils.isEmpty(visitorId)) {
                event.putProperty("_visitor_id", visitorId);
            }

            String sessionId = SolarEngine.getInstance().getSessionID();
            event.putProperty("_session_id", sessionId);

            String identifier = SolarEngine.getInstance().getUUID();
            event.putProperty("_uuid", identifier);

            //4大ID配置
            if (SolarEngine.getInstance().isCanReportIDs()) {
                putIDs(event);
            }

            //for 国内sdk
            if (SolarEngineUtils.isCN()) {
                if (!TextUtils.isEmpty("_imei")) {
                    String imei = SolarEngine.getInstance().getDeviceInfoManager().getIE(context);
                    if (Objects.isNotEmpty(imei)) {
                        event.putProperty("_imei", imei);
                    }
                }
            }

            //for 国内sdk
            if (SolarEngineUtils.isCN()) {
                if (!TextUtils.isEmpty("_imei2")) {
                    String imei2 = SolarEngine.getInstance().getDeviceInfoManager().getIE2(context);
                    if (Objects.isNotEmpty(imei2)) {
                        event.putProperty("_imei2", imei2);
                    }
                }
            }

            String ua = SolarEngine.getInstance().getDeviceInfoManager().getUserAgent();
            if (!TextUtils.isEmpty(ua)) {
                event.putProperty("_ua", ua);
            }

            String distinctId = SolarEngine.getInstance().getDistinctIDManager().getDistinctID();
            if (!TextUtils.isEmpty(distinctId)) {
                event.putProperty("_distinct_id", distinctId);
                event.putProperty("_distinct_id_type", SolarEngine.getInstance().getDistinctIDManager().getDistinctIDType());
            }

            //build_id
            event.putProperty("_build_id", String.valueOf(Build.ID));

            //out字段：当前时间
            event.putProperty("_out", System.currentTimeMillis());

            event.putProperty("_upt", SolarEngine.getInstance().getUPT());

            // 包类型
            event.putProperty("_package_type", SolarEngineVersion.PACKAGE_TYPE_CODE);

            //如果首次事件checkID非空，记录到"_first_event_check_id"属性中
            String checkID = event.getCheckID();
            if (!TextUtils.isEmpty(checkID)) {
                event.putProperty("_first_event_check_id", checkID);
            }

            if(!TextUtils.isEmpty("_ipv6")) {
                String ipv6 = IPV6Manager.getInstance().getIPv6();
                if (!TextUtils.isEmpty(ipv6)) {
                    event.putProperty("_ipv6", ipv6);
                }
            }
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "configCommonProperty error", ex);
        }
    }

    public static void configEventProperty(Context context, SolarEngineEvent event) {
        try {
            event.putPropertyEvent("_language", OsUtil.getLocalLanguage());

            event.putPropertyEvent("_locale", OsUtil.getLocale());

            event.putPropertyEvent("_time_zone", OsUtil.getTimeZone());

            event.putPropertyEvent("_manufacturer", OsUtil.getManufacturer());

            event.putPropertyEvent("_platform", 1);

            event.putPropertyEvent("_os_version", OsUtil.getOSVersion());

            event.putPropertyEvent("_screen_height", OsUtil.getHeight(context));

            event.putPropertyEvent("_screen_width", OsUtil.getWidth(context));

            event.putPropertyEvent("_density", OsUtil.getDensity(context));

            event.putPropertyEvent("_device_model", OsUtil.getDeviceModel());

            // 设备类型：平板为2，其他为1
            event.putPropertyEvent("_device_type", OsUtil.isTablet(context) ? 2 : 1);

            event.putPropertyEvent("_network_type", NetworkManager.getNetworkConnectionState(context));

            event.putPropertyEvent("_app_version", OsUtil.getAppVersionString(context));
            event.putPropertyEvent("_app_version_code", String.valueOf(OsUtil.getAppVersionCode(context)));
            event.putPropertyEvent("_package_name", OsUtil.getPackageName(context));
            event.putPropertyEvent("_app_name", OsUtil.getAppName(context));

            event.putPropertyEvent("_lib", 1);

            // 开发包版本号
            event.putPropertyEvent("_lib_version", SolarEngineVersion.VERSION_NAME);

            // 操作系统类型
            event.putPropertyEvent("_os_type", OsUtil.getOSType());

            // 上报渠道归因ID
            JSONObject channelAttributionIdListJSON = SolarEngine.getInstance().getChannelAttributionIdList();
            if (channelAttributionIdListJSON != null && channelAttributionIdListJSON.length() > 0) {
                event.putPropertyEvent("_channel_attribution_id_list", channelAttributionIdListJSON);
            }

            repairInstallReferrer(event);

            // 策略ID
            String strategyId = SharedPreferenceManager.getInstance().getString("strategy_id", "");
            if (!TextUtils.isEmpty(strategyId)) {
                event.putPropertyEvent("_strategy_id", strategyId);
            }
            // 组合ID
            String combinationId = SharedPreferenceManager.getInstance().getString("combination_id", "");
            if (!TextUtils.isEmpty(combinationId)) {
                event.putPropertyEvent("_combination_id", combinationId);
            }
            //组合分组
            String groupListIdStr = SharedPreferenceManager.getInstance().getString("group_id_list", "");
            if (!TextUtils.isEmpty(groupListIdStr)) {
                JSONArray groupList = Util.string2Array(groupListIdStr);
                if (Objects.isNotNull(groupList)) {
                    event.putPropertyEvent("_group_id_list", groupList);
                }
            }

            // 实验分组
            String experimentsGroupIdListStr = SharedPreferenceManager.getInstance().getString("experiments_group_id_list", "");
            if (!Objects.isEmpty(experimentsGroupIdListStr)) {
                JSONArray experimentGroupIdList = Util.string2Array(experimentsGroupIdListStr);
                if (experimentGroupIdList != null) {
                    event.putPropertyEvent("_experiment_group_id_list", experimentGroupIdList);
                }
            }

            // 是否首次
            event.putPropertyEvent("_is_first_time", FirstUtil.getInstance().getIsFirstTimeAndUpdate(event.getEventName()));
            // 是否首日
            event.putPropertyEvent("_is_first_day", FirstUtil.getInstance().isFirstDay());

            // 自定义id
            RemoteConfig config = SolarEngine.getInstance().getRemoteConfigWithInit();
            if (config != null) {
                JSONObject idBean = config.getCustomIDProperties();
                if (idBean != null) {
                    event.putPropertyEvent("_custom_id", idBean);
                }
                JSONObject eventIDBean = config.getCustomIDEventProperties();
                if (eventIDBean != null) {
                    event.putPropertyEvent("_event_custom_id", eventIDBean);
                }
                JSONObject userIDBean = config.getCustomIDUserProperties();
                if (userIDBean != null) {
                    event.putPropertyEvent("_user_custom_id", userIDBean);
                }
            }

            // 库有GDPR 字段 并且不为空  填充数据
            if (!TextUtils.isEmpty("")) {
                event.putPropertyEvent("", SolarEngine.getInstance().isGDPRArea());
            }

            if (!TextUtils.isEmpty("")) {
                event.putPropertyEvent("", SolarEngine.getInstance().getConfig().getAdUserDataEnabled());
            }

            if (!TextUtils.isEmpty("")) {
                event.putPropertyEvent("", SolarEngine.getInstance().getConfig().getAdUserDataEnabled());
            }

            if (!TextUtils.isEmpty("")) {
                event.putPropertyEvent("", SolarEngine.getInstance().isCoppaEnabled());
            }

            if (!TextUtils.isEmpty("")) {
                event.putPropertyEvent("", SolarEngine.getInstance().isKidsAppEnabled());
            }

        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "configEventProperty error", ex);
        }
    }

    /**
     * 修复installReferrer相关参数
     *
     * @param event 事件
     */
    public static void repairInstallReferrer(SolarEngineEvent event) {
        try {
            //谷歌相关数据
            InstallReferrerManager installReferrerManager = InstallReferrerManager.getInstance();
            String installReferrer = installReferrerManager.getGPInstallReferrer();
            long referrerClickTimestampSeconds = installReferrerManager.getGPReferrerClickTimestampSeconds();
            long referrerClickTimestampServerSeconds = installReferrerManager.getGPReferrerClickTimestampServerSeconds();
            long installBeginTimestampSeconds = installReferrerManager.getGPInstallBeginTimestampSeconds();
            long installBeginTimestampServerSeconds = installReferrerManager.getGPInstallBeginTimestampServerSeconds();
            String installVersion = installReferrerManager.getGPInstallVersion();
            boolean instantExperienceLaunched = installReferrerManager.getGPInstantParam();

            //谷歌推荐指标（安装渠道）
            if (!TextUtils.isEmpty(installReferrer)) {
                event.putPropertyEvent("_install_referrer", installReferrer);
            }
            if (referrerClickTimestampSeconds > 0) {
                event.putPropertyEvent("_referrer_click_timestamp_seconds", referrerClickTimestampSeconds);
            }

            if (referrerClickTimestampServerSeconds > 0) {
                event.putPropertyEvent("_referrer_click_timestamp_server_seconds", referrerClickTimestampServerSeconds);
            }

            if (installBeginTimestampSeconds > 0) {
                event.putPropertyEvent("_install_begin_timestamp_seconds", installBeginTimestampSeconds);
            }

            if (installBeginTimestampServerSeconds > 0) {
                event.putPropertyEvent("_install_begin_timestamp_server_seconds", installBeginTimestampServerSeconds);
            }

            if (!TextUtils.isEmpty(installVersion)) {
                event.putPropertyEvent("_install_version", installVersion);
            }
            if (!TextUtils.isEmpty(installVersion) || !TextUtils.isEmpty(installReferrer)) {
                event.putPropertyEvent("_google_play_instant", instantExperienceLaunched);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "updateGoogleInstallReferrer Exception : ", e);
        }

        try {
            //META 相关数据
            InstallReferrerManager installReferrerManager = InstallReferrerManager.getInstance();
            if (!TextUtils.isEmpty("")) {
                JSONObject metaReferrer = installReferrerManager.getMetaInstallReferrer();
                if (metaReferrer != null) {
                    event.putPropertyEvent("", metaReferrer);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "updateMetaInstallReferrer Exception : ", e);
        }

    }

    public static void configCustomProperty(SolarEngineEvent event) {
        try {
            //fb_appid
            String KEY_FB_APPID = "solarengine_fb_appid";
            String fbAppId = SolarEngine.getInstance().getConfig().getFbAppID();
            if (TextUtils.equals(event.getEventName(), "_appInstall")) {
                if (!TextUtils.isEmpty(fbAppId)) {
                    event.putPropertyCustom(KEY_FB_APPID, fbAppId);
                }
            }

            //4大ID Limit配置
            if (SolarEngine.getInstance().isCanReportIDs()) {
                putIDsLimitState(event);
            }

            // 多进程 当前进程名
            event.putPropertyCustom("solarEngine_process_name", SolarEngine.getInstance().getProcessName());
            // 多进程 当前是否为主进程标识
            event.putPropertyCustom("solarEngine_main_process", SolarEngine.getInstance().isMainProcess() ? 1 : 0);

        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "configCustomProperty Exception : ", ex);
        }
    }

    /**
     * 获取当前事件sign
     *
     * @param event 事件
     * @return 由_account_id、_appkey、_distinct_id、_event_id、_event_name、_session_id、_ts、_visitor_id拼接后计算的HmacMD5
     */
    public static String getSign(SolarEngineEvent event) {
        try {
            StringBuilder sb = new StringBuilder();

            String eventName;
            String eventID;
            String distinctId;
            String sessionId;
            String visitorId;
            String accountId;
            long ts;
            String appId;

            synchronized (event.getPropertyLock()) {
                JSONObject propertyJSON = event.getProperty();
                eventName = propertyJSON.optString("_event_name");
                eventID = propertyJSON.optString("_event_id");
                distinctId = propertyJSON.optString("_distinct_id");
                sessionId = propertyJSON.optString("_session_id");
                visitorId = propertyJSON.optString("_visitor_id");
                accountId = propertyJSON.optString("_account_id");
                ts = propertyJSON.optLong("_ts");
                appId = propertyJSON.optString("_appkey");
            }

            if (Objects.isNotEmpty(accountId)) {
                sb.append("_account_id").append("=").append(accountId).append("&");
            }
            if (Objects.isNotEmpty(appId)) {
                sb.append("_appkey").append("=").append(appId).append("&");
            }
            if (Objects.isNotEmpty(distinctId)) {
                sb.append("_distinct_id").append("=").append(distinctId).append("&");
            }
            if (Objects.isNotEmpty(eventID)) {
                sb.append("_event_id").append("=").append(eventID).append("&");
            }
            if (Objects.isNotEmpty(eventName)) {
                sb.append("_event_name").append("=").append(eventName).append("&");
            }
            if (Objects.isNotEmpty(sessionId)) {
                sb.append("_session_id").append("=").append(sessionId).append("&");
            }
            sb.append("_ts").append("=").append(ts).append("&");
            if (Objects.isNotEmpty(visitorId)) {
                sb.append("_visitor_id").append("=").append(visitorId);
            }
            return SeSecurityUtils.getHmacMd5Str(sb.toString(), SeSecurityUtils.getHmacKey());
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getSign error", e);
            return "";
        }
    }

    /**
     * 添加当前事件SDKSource，附带_sdk_type和_sub_lib_version两个参数
     */
    public static void configSDKSource(SolarEngineEvent event) {
        SeSdkSource seSdkSource = SolarEngine.getInstance().getSDKSource();
        if (seSdkSource == null) {
            return;
        }

        String sdkType = seSdkSource.getSdkType();
        if (!TextUtils.isEmpty(sdkType)) {
            event.putPropertyEvent("_sdk_type", sdkType);
        }

        String subLibVersion = seSdkSource.getSubLibVersion();
        if (!TextUtils.isEmpty(subLibVersion)) {
            event.putPropertyEvent("_sub_lib_version", subLibVersion);
        }
    }

    /**
     * 在上报时，若应关闭ID类字段上报，则删除字段信息
     *
     * @param event 事件体
     */
    public static void configIDsWhenReporting(SolarEngineEvent event) {
        if (event == null) {
            return;
        }

        if (!SolarEngine.getInstance().isCanReportIDs()) {
            removeIDs(event);
            removeIDLimitState(event);
        }
    }

    /**
     * 删除event中4大ID字段
     *
     * @param event 事件体
     */
    public static void removeIDs(SolarEngineEvent event) {
        if (event == null) {
            return;
        }

        //GAID
        if (!TextUtils.isEmpty("")) {
            event.removeProperty("");
        }
        if (!TextUtils.isEmpty("_android_id")) {
            event.removeProperty("_android_id");
        }
        if (!TextUtils.isEmpty("_oaid")) {
            event.removeProperty("_oaid");
        }
        //亚马逊adid
        if (!TextUtils.isEmpty("")) {
            event.removeProperty("");
        }
        if (!TextUtils.isEmpty("_appset_id")) {
            event.removeProperty("_appset_id");
        }
    }

    public static void removeIDLimitState(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty("")) {
            event.removePropertyCustom("");
        }
        if (!TextUtils.isEmpty("oaidLimitSolarEngineState")) {
            event.removePropertyCustom("oaidLimitSolarEngineState");
        }
        if (!TextUtils.isEmpty("")) {
            event.removePropertyCustom("");
        }
    }

    /**
     * 补充event中缺失的ID字段
     *
     * @param event 事件体
     */
    public static void updateIDs(SolarEngineEvent event) {
        if (event == null) {
            return;
        }

        try {
            if (!TextUtils.isEmpty("")) {
                if (TextUtils.isEmpty(getEventBaseProperty(event, ""))) {
                    String gaid = SolarEngine.getInstance().getGaidManager().getGaid();
                    if (!TextUtils.isEmpty(gaid)) {
                        event.putProperty("", gaid);
                    }
                }
            }

            if (!TextUtils.isEmpty("_android_id")) {
                if (TextUtils.isEmpty(getEventBaseProperty(event, "_android_id"))) {
                    String androidId = SolarEngine.getInstance().getDeviceInfoManager()
                            .getAndroidID(SolarEngine.getInstance().getContext());
                    if (!TextUtils.isEmpty(androidId)) {
                        event.putProperty("_android_id", androidId);
                    }
                }
            }

            if (!TextUtils.isEmpty("_oaid")) {
                if (TextUtils.isEmpty(getEventBaseProperty(event, "_oaid"))) {
                    String oaid = OaidManager.getInstance().getOaid();
                    if (!TextUtils.isEmpty(oaid)) {
                        event.putProperty("_oaid", oaid);
                    }
                }
            }

            if (!TextUtils.isEmpty("")) {
                if (TextUtils.isEmpty(getEventBaseProperty(event, ""))) {
                    String adid = AmaZonManager.getInstance().getAmazonId();
                    if (!TextUtils.isEmpty(adid)) {
                        event.putProperty("", adid);
                    }
                }
            }

            if (!TextUtils.isEmpty("_appset_id")) {
                if (TextUtils.isEmpty(getEventBaseProperty(event, "_appset_id"))) {
                    String appSetId = AppSetIdManager.getInstance().getAppSetId();
                    if (!TextUtils.isEmpty(appSetId)) {
                        event.putProperty("_appset_id", appSetId);
                    }
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "putIDs error", e);
        }
    }

    /**
     * 补充event中缺失的ID limit状态
     *
     * @param event 事件体
     */
    public static void updateIDsLimitState(SolarEngineEvent event) {
        if (event == null) {
            return;
        }

        try {

            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("")) {
                if (TextUtils.isEmpty(getEventPropertyCustom(event, ""))) {
                    String gaidLimitState = SolarEngine.getInstance().getGaidManager().getGaidLimitState();
                    if (!TextUtils.isEmpty(gaidLimitState)) {
                        event.putPropertyCustom("", gaidLimitState);
                    }
                }
            }

            if (!TextUtils.isEmpty("oaidLimitSolarEngineState") && !TextUtils.isEmpty("_oaid")) {
                if (TextUtils.isEmpty(getEventPropertyCustom(event, "oaidLimitSolarEngineState"))) {
                    String oaidLimitState = OaidManager.getInstance().getOaidLimitState();
                    if (!TextUtils.isEmpty(oaidLimitState)) {
                        event.putPropertyCustom("oaidLimitSolarEngineState", oaidLimitState);
                    }
                }
            }

            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("")) {
                if (TextUtils.isEmpty(getEventPropertyCustom(event, ""))) {
                    String amazonIdLimitState = AmaZonManager.getInstance().getAmazonIdLimitState();
                    if (!TextUtils.isEmpty(amazonIdLimitState)) {
                        event.putPropertyCustom("", amazonIdLimitState);
                    }
                }
            }

            //其他限制
            if (!TextUtils.isEmpty("")) {
                event.putPropertyCustom("", SolarEngine.getInstance().getGaidManager().getGaidResultString());
            }

            // 填充 ReferrerInstall limites
            if (!TextUtils.isEmpty("")) {
                event.putPropertyCustom("", InstallReferrerManager.getInstance().getGoogleReferrerResultString());
            }

        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "putIDsLimitState error", e);
        }
    }

    /**
     * 添加到event属性中
     */
    public static void putIDs(SolarEngineEvent event) {
        if (event == null) {
            return;
        }

        try {

            if (!TextUtils.isEmpty("")) {
                String gaid = SolarEngine.getInstance().getGaidManager().getGaid();
                if (!TextUtils.isEmpty(gaid)) {
                    event.putProperty("", gaid);
                }
            }

            if (!TextUtils.isEmpty("_android_id")) {
                String androidId = SolarEngine.getInstance().getDeviceInfoManager()
                        .getAndroidID(SolarEngine.getInstance().getContext());
                if (!TextUtils.isEmpty(androidId)) {
                    event.putProperty("_android_id", androidId);
                }
            }

            if (!TextUtils.isEmpty("_oaid")) {
                String oaid = OaidManager.getInstance().getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    event.putProperty("_oaid", oaid);
                }
            }

            if (!TextUtils.isEmpty("")) {
                String adid = AmaZonManager.getInstance().getAmazonId();
                if (!TextUtils.isEmpty(adid)) {
                    event.putProperty("", adid);
                }
            }

            if (!TextUtils.isEmpty("_appset_id")) {
                String appSetId = AppSetIdManager.getInstance().getAppSetId();
                if (!TextUtils.isEmpty(appSetId)) {
                    event.putProperty("_appset_id", appSetId);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "putIDs error", e);
        }
    }

    /**
     * 添加limit id相关内容到事件属性中
     */
    public static void putIDsLimitState(SolarEngineEvent event) {
        if (event == null) {
            return;
        }

        try {
            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("")) {
                String gaidLimitState = SolarEngine.getInstance().getGaidManager().getGaidLimitState();
                if (!TextUtils.isEmpty(gaidLimitState)) {
                    event.putPropertyCustom("", gaidLimitState);
                }
            }

            if (!TextUtils.isEmpty("oaidLimitSolarEngineState") && !TextUtils.isEmpty("_oaid")) {
                String oaidLimitState = OaidManager.getInstance().getOaidLimitState();
                if (!TextUtils.isEmpty(oaidLimitState)) {
                    event.putPropertyCustom("oaidLimitSolarEngineState", oaidLimitState);
                }
            }

            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("")) {
                String amazonIdLimitState = AmaZonManager.getInstance().getAmazonIdLimitState();
                if (!TextUtils.isEmpty(amazonIdLimitState)) {
                    event.putPropertyCustom("", amazonIdLimitState);
                }
            }

            //其他限制
            if (!TextUtils.isEmpty("")) {
                event.putPropertyCustom("", SolarEngine.getInstance().getGaidManager().getGaidResultString());
            }

            if (!TextUtils.isEmpty("")) {
                event.putPropertyCustom("", InstallReferrerManager.getInstance().getGoogleReferrerResultString());
            }

        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "putIDsLimitState error", e);
        }
    }

    public static void configAppEndEvent(SolarEngineEvent event) {
        try {
            //account_id配置
            String accountId = SolarEngine.getInstance().getAccountID();
            boolean hasAccountId = event.hasProperty("_account_id");
            if (hasAccountId) {
                if (TextUtils.isEmpty(accountId)) {
                    event.removeProperty("_account_id");
                } else {
                    event.putProperty("_account_id", accountId);
                }
            } else {
                if (!TextUtils.isEmpty(accountId)) {
                    event.putProperty("_account_id", accountId);
                }
            }

            //4大ID配置
            if (SolarEngine.getInstance().isCanReportIDs()) {
                putIDs(event);
                putIDsLimitState(event);
            } else {
                removeIDs(event);
                removeIDLimitState(event);
            }
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "configAppEndEvent error", ex);
        }
    }

}
