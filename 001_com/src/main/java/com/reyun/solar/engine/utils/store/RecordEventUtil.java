package com.reyun.solar.engine.utils.store;

import android.content.Context;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.db.EventInfo;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.region.lib.SolarEngineRegionPluginManager;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.OSTypeUtil;
import com.reyun.solar.engine.utils.Objects;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecordEventUtil {


    public static void composeRecordEventData(JSONObject json) {
        try {
            json.put("_appkey", SolarEngineRegionPluginManager.getPackageType() == 1 ? "<APP_KEY_PACKAGE_TYPE_1>" : "<APP_KEY_DEFAULT>");
            json.put("_source_type", "sdk");
            json.put("_account_id", Global.getInstance().getUserInfo().getAccountID());
            json.put("_visitor_id",
                    Global.getInstance().getUserInfo().getVisitorID().replace("\\u0001",
                            ""));
            json.put("_session_id", Global.getInstance().getSessionId());
            json.put("_uuid", Global.getInstance().getDeviceInfo().getUUID());

            // GDPR、COPPA、儿童应用场景下不上报设备标识
            if (!Global.getInstance().getConfig().isGDPRArea() && !Global.getInstance().getConfig().isCoppaEnabled() && !Global.getInstance().getConfig().isKidsAppEnabled()) {
                json.put("_android_id", SPUtils.getString("android_id"));
                DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
                if (Objects.isNotNull(deviceInfo)) {
                    String oaid = deviceInfo.getOaid();
                    if (Objects.isNotEmpty(oaid)) {
                        json.put("_oaid", oaid);
                    }
                    String gaid = deviceInfo.getAdid();
                    if (Objects.isNotEmpty(gaid)) {
                        json.put("_gaid", gaid);
                    }
                }
            }
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
            return;
        }

        try {
            Map<String, Object> distinctIdAndType = OsUtil.getDistinctIdAndType();
            String distinctId = (String) distinctIdAndType.get("distinctId");
            int distinctIdType = (Integer) distinctIdAndType.get("distinctIdType");
            if (Objects.isNotEmpty(distinctId)) {
                json.put("_distinct_id", distinctId.trim());
                json.put("_distinct_id_type", distinctIdType);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }

        try {
            json.put("_package_type", SolarEngineRegionPluginManager.getPackageType());
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
            return;
        }

    }


    public static JSONObject getOriginalProperties(TrackEvent event) {
        Context context = Global.getInstance().getContext();
        JSONObject json = new JSONObject();
        try {
            String localLanguage = OsUtil.getLocalLanguage();
            json.put("_language", localLanguage);
            String locale = OsUtil.getLocale();
            json.put("_locale", locale);
            String timezone = OsUtil.getTimeZone();
            json.put("_time_zone", timezone);

            json.put("_log_count", event.getLogCount());

            String manufacturer = SPUtils.getString("manufacturer");
            json.put("_manufacturer", manufacturer);

            json.put("_platform", Command.Common.PLATFORM_ANDROID);
            String osVersion = SPUtils.getString("os_version");
            json.put("_os_version", osVersion);

            json.put("_screen_height", OsUtil.getHeight(context));
            json.put("_screen_width", OsUtil.getWidth(context));
            json.put("_density", OsUtil.getDensity(context));
            String deviceModel = SPUtils.getString("device_modle");
            json.put("_device_model", deviceModel);
            json.put("_device_type", (OsUtil.isTablet(context) ? Command.Common.ANDROID_TABLE : Command.Common.ANDROID_PHONE));

            json.put("_network_type", NetworkUtils.getNetworkConnectionState(context));

            String appVersion = OsUtil.getAppVersionString(context);
            json.put("_app_version", appVersion);
            json.put("_app_version_code", String.valueOf(OsUtil.getAppVersionCode(context)));
            String pkgName = OsUtil.getPackageName(context);
            json.put("_package_name", pkgName);
            String appName = OsUtil.getAppName(context);
            json.put("_app_name", appName);

            json.put("_lib", Command.Common.LIBS_ANDROID);
            json.put("_lib_version", "1.2.9.8");

            json.put("_is_first_time",
                    SPUtils.getBoolean(event.getCustomEventName(), true));

            json.put("_is_first_day",
                    SPUtils.getBoolean("is_frist_day", true));

            json.put("_os_type", OSTypeUtil.getOSType());


        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
        return json;
    }


    public static JSONObject composeJson(JSONObject jsonObject) {
        JSONObject resultData = new JSONObject();
        try {
            if (Objects.isNull(jsonObject)) {
                return null;
            }
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                resultData.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
        return resultData;
    }

    public static void setCustomProperties(JSONObject properties, TrackEvent event) {
        JSONObject customProperties = new JSONObject();
        try {
            JSONObject customData = event.getCustomData();
            if (Objects.isNotNull(customData)) {
                Objects.setCustomProperties(customProperties, customData);
            }
            properties.put("custom_properties", customProperties);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
    }


    public static void sendRecordLogEvent(JSONObject customData) {
        if (Global.getInstance().customdomainAvailable()) {
            return;
        }
        if (Objects.isNotNull(customData)) {
            SolarEngineManager.getInstance()
                    .track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD,
                                    "sesdk_recordLog",
                                    null,
                                    null,
                                    customData)
                    );
        }
    }

    /***
     * 创建记录日志自定义事件的自定义数据
     *
     * @param recordType      日志类型
     * @param recordMsg       日志信息
     * @param originEventName 原始事件名
     * @param originEventId   原始事件ID
     * @param originEventTime 原始事件时间
     * @param logCount        日志计数
     * @param className       类名
     * @param functionName    函数名
     * @param retry           重试
     * @return json
     */
    public static JSONObject createRecordLogCustomData(int recordType,
                                                       String recordMsg,
                                                       String originEventName,
                                                       String originEventId,
                                                       long originEventTime,
                                                       int logCount,
                                                       String className,
                                                       String functionName,
                                                       int retry
    ) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_appkey", Global.getInstance().getAppKey());
            json.put("record_type", recordType);
            json.put("record_msg", recordMsg);
            json.put("event_name", originEventName);
            json.put("event_id", originEventId);
            json.put("event_time", originEventTime);
            json.put("log_count", logCount);
            json.put("class_name", className);
            json.put("function_name", functionName);
            json.put("install_insert", SPUtils.getBoolean("install_insert", false));
            json.put("install_send", SPUtils.getBoolean("install_send", false));
            json.put("install_state", SPUtils.getInt("install_state", 0));
            json.put("retry", retry);

        } catch (JSONException e) {}
        return json;
    }


    public static int getLogCountFromEventInfo(EventInfo eventInfo) {
        try {
            JSONObject eventJson = new JSONObject(eventInfo.eventData);
            JSONObject properties = eventJson.optJSONObject("properties");
            if (Objects.isNotNull(properties)) {
                return properties.optInt("_log_count");
            }
        } catch (JSONException e) {
            return -1;
        }
        return -1;
    }


    public static void composeRecordLogEvent(int recordType,
                                             String recordMsg, //有空的情况
                                             TrackEvent trackEvent,  // 可能为空
                                             String className,
                                             String functionName,
                                             int retry) {
        try {
            int recordLog = Global.getInstance().getSettingInfo().disableRecordLog;
            if (recordLog == 0) {
                return;
            }

            String trackEventName = Objects.isNotNull(trackEvent) ? trackEvent.getCustomEventName() : "";
            String trackEventId = Objects.isNotNull(trackEvent) ? trackEvent.getUuid() : "";
            long trackTime = Objects.isNotNull(trackEvent) ? trackEvent.getTrackTime() : -1;
            int logCount = Objects.isNotNull(trackEvent) ? trackEvent.getLogCount() : -1;
            JSONObject json = createRecordLogCustomData(
                    recordType,
                    recordMsg,
                    trackEventName,
                    trackEventId,
                    trackTime,
                    logCount,
                    className,
                    functionName,
                    retry);

            sendRecordLogEvent(json);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
    }

    public static void composeRecordLogEvent2(JSONObject json) {
        try {
            int recordLog = Global.getInstance().getSettingInfo().disableRecordLog;
            if (recordLog == 0) {
                return;
            }
            if(Objects.isNull(json)){
                return;
            }
            sendRecordLogEvent(json);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
    }

    public static void composeInsertRecordLogEvent(int recordType,
                                                   String recordMsg, //有空的情况
                                                   EventInfo eventInfo,
                                                   String className,
                                                   String functionName) {

        int recordLog = Global.getInstance().getSettingInfo().disableRecordLog;
        if (recordLog == 0) {
            return;
        }
        JSONObject json = createRecordLogCustomData(
                recordType,
                recordMsg,
                eventInfo.trackEventName,
                eventInfo.eventId,
                eventInfo.ts,
                getLogCountFromEventInfo(eventInfo),
                className,
                functionName,
                0);

        sendRecordLogEvent(json);
    }
}
