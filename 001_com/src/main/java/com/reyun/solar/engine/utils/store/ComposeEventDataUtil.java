package com.reyun.solar.engine.utils.store;

import android.os.Build;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.region.lib.SolarEngineRegionPluginManager;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.OaidPluginUtil;
import com.reyun.solar.engine.utils.Objects;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComposeEventDataUtil {


    public static final String TAG = "SolarEngineSDK.ComposeEventDataUtil";

    public static void composeEventData(JSONObject eventJson, TrackEvent trackEvent) {


        DeviceInfo deviceInfo;
        try {
            deviceInfo = Global.getInstance().getDeviceInfo();

            int packageType = SolarEngineRegionPluginManager.getPackageType();
            if (trackEvent.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT &&
                    trackEvent.getCustomEventName().equals("sdkRCRequestCost")) {

                eventJson.put("_appkey", (packageType == 1 ? "e31808ea6ad33cd5" : "a3e2418c194746cb"));
            } else if (trackEvent.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_DELETE && trackEvent.getCustomEventName().equals("_delete")) {
                eventJson.put("_appkey", (packageType == 1 ? "e31808ea6ad33cd5" : "a3e2418c194746cb"));
            } else {
                eventJson.put("_appkey", Global.getInstance().getAppKey());
            }

            eventJson.put("_source_type", "sdk");
            eventJson.put("_account_id", Global.getInstance().getUserInfo().getAccountID());
            eventJson.put("_visitor_id", Global.getInstance().getUserInfo().getVisitorID().replace("\\u0001", ""));

            eventJson.put("_session_id", Global.getInstance().getSessionId());
            eventJson.put("_uuid", Global.getInstance().getDeviceInfo().getUUID());
            //android_id
            if (!Global.getInstance().getConfig().isGDPRArea() && !Global.getInstance().getConfig().isCoppaEnabled() && !Global.getInstance().getConfig().isKidsAppEnabled()) {

                String gaid = SPUtils.getString("adid", "");
                if (Objects.isNotEmpty(gaid)) {
                    eventJson.put("_gaid", gaid);
                }

                String androidId = SPUtils.getString("android_id");
                if (Objects.isNotEmpty(androidId)) {
                    eventJson.put("_android_id", androidId);
                }

                if (OaidPluginUtil.isSupportOaid()) {
                    String oaid = deviceInfo.getOaid();
                    if (Objects.isNotEmpty(oaid)) {
                        eventJson.put("_oaid", oaid);
                    }
                }
            }

            eventJson.put("_ua", SPUtils.getString("ua"));
        } catch (JSONException e) {
            RecordEventUtil.composeRecordLogEvent(
                    Command.RecordType.JSON_ERROR, e.toString(), trackEvent, TAG, "composeEventData()", 0);
            Global.getInstance().getLogger().logError(e);
            return;
        }

        try {
            Map<String, Object> distinctInfoMap = OsUtil.getDistinctIdAndType();
            String distinctId = (String) distinctInfoMap.get("distinctId");
            int distinctIdType = (int) distinctInfoMap.get("distinctIdType");
            if (Objects.isNotEmpty(distinctId)) {
                eventJson.put("_distinct_id", distinctId.trim());
                eventJson.put("_distinct_id_type", distinctIdType);
            }
        } catch (Exception e) {
            RecordEventUtil.composeRecordLogEvent(
                    Command.RecordType.TRY_CATCH_EXCEPTION_ERROR, e.toString(), trackEvent, TAG, "composeEventData()", 0);
            Global.getInstance().getLogger().logError(e);
        }

        try {
            eventJson.put("_build_id", String.valueOf(Build.ID));
            eventJson.put("_out", trackEvent.getTrackTime());
            eventJson.put("_upt", OsUtil.getSystemStartupTime());
            eventJson.put("_package_type", SolarEngineRegionPluginManager.getPackageType());

            String firstEventCheckId = trackEvent.getCheckId();
            if (Objects.isNotEmpty(firstEventCheckId)) {
                eventJson.put("_first_event_check_id", firstEventCheckId);
            }

            // Fire OS 的 amazon_id
            String amazonId = deviceInfo.getAmazonId();
            if (Objects.isNotEmpty(amazonId)) {
                eventJson.put("_amazon_id", amazonId);
            }
        } catch (JSONException e) {
            RecordEventUtil.composeRecordLogEvent(
                    Command.RecordType.JSON_ERROR, e.toString(), trackEvent, TAG, "composeEventData()", 0);
            Global.getInstance().getLogger().logError(e);
        }
    }
}
