/*
 * Loads the settings JSON cached in preferences under "setting_data" and copies it, key by key,
 * onto the shared SettingInfo held by the Global singleton. Only keys present in the stored object
 * overwrite a field, so absent keys keep whatever value the SettingInfo already had. Two keys go
 * elsewhere: "isGDPR" sets the GDPR flag on the Global config, and "debugModelBlackList" can
 * switch the config's debug model off for the running app version. Parse failures are logged, and
 * nothing is written back to storage.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.infos.SettingInfo;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingUtil {

    public static void setSettingInfo() {
        String value = SPUtils.getString("setting_data", "");
        // Returns before touching any setting when no cached settings text is stored.
        if (Objects.isEmpty(value)) {
            return;
        }

        try {
            SettingInfo settingInfo = Global.getInstance().getSettingInfo();
            // Parsing happens before any assignment, so malformed text throws to the outer catch
            // and leaves every SettingInfo field unchanged.
            JSONObject jsonObject = new JSONObject(value);

            // Each has() guard skips absent keys, but a present key with the wrong type still
            // assigns the opt default; for example "receiverTimeout":"abc" makes receiverTimeout
            // 0.
            if (jsonObject.has("receiverDomain")) {
                settingInfo.receiverDomain = jsonObject.optString("receiverDomain");
            }
            if (jsonObject.has("ruleDomain")) {
                settingInfo.ruleDomain = jsonObject.optString("ruleDomain");
            }
            if (jsonObject.has("receiverSDKLogDomain")) {
                settingInfo.receiverSDKLogDomain = jsonObject.optString("receiverSDKLogDomain");
            }
            if (jsonObject.has("settingInterval")) {
                // Interval and polling-range keys are read as long, while timeouts, retry counts
                // and 0/1 flags are read as int.
                settingInfo.settingInterval = jsonObject.optLong("settingInterval");
            }
            if (jsonObject.has("receiverTimeout")) {
                settingInfo.receiverTimeout = jsonObject.optInt("receiverTimeout");
            }
            if (jsonObject.has("ruleTimeout")) {
                settingInfo.ruleTimeout = jsonObject.optInt("ruleTimeout");
            }
            if (jsonObject.has("settingTimeout")) {
                settingInfo.settingTimeout = jsonObject.optInt("settingTimeout");
            }
            if (jsonObject.has("ruleInterval")) {
                settingInfo.ruleInterval = jsonObject.optLong("ruleInterval");
            }
            if (jsonObject.has("receivertRetryTimes")) {
                // The key and the field are both spelled "receivertRetryTimes", so the stored JSON
                // must use exactly that spelling to be picked up.
                settingInfo.receivertRetryTimes = jsonObject.optInt("receivertRetryTimes");
            }
            if (jsonObject.has("ruleRetryTimes")) {
                settingInfo.ruleRetryTimes = jsonObject.optInt("ruleRetryTimes");
            }
            if (jsonObject.has("settingRetryTimes")) {
                settingInfo.settingRetryTimes = jsonObject.optInt("settingRetryTimes");
            }
            if (jsonObject.has("gaidTimeout")) {
                settingInfo.gaidTimeout = jsonObject.optInt("gaidTimeout");
            }
            if (jsonObject.has("gaidRetryTimes")) {
                settingInfo.gaidRetryTimes = jsonObject.optInt("gaidRetryTimes");
            }
            if (jsonObject.has("metaTimeout")) {
                settingInfo.metaTimeout = jsonObject.optInt("metaTimeout");
            }
            if (jsonObject.has("settingPolingMinRange")) {
                settingInfo.settingPolingMinRange = jsonObject.optLong("settingPolingMinRange");
            }
            if (jsonObject.has("settingPolingMaxRange")) {
                settingInfo.settingPolingMaxRange = jsonObject.optLong("settingPolingMaxRange");
            }
            if (jsonObject.has("rulePolingMinRange")) {
                settingInfo.rulePolingMinRange = jsonObject.optLong("rulePolingMinRange");
            }
            if (jsonObject.has("rulePolingMaxRange")) {
                settingInfo.rulePolingMaxRange = jsonObject.optLong("rulePolingMaxRange");
            }
            if (jsonObject.has("attDataInterval")) {
                settingInfo.attDataInterval = jsonObject.optInt("attDataInterval");
            }
            if (jsonObject.has("attRetryLimit")) {
                settingInfo.attRetryLimit = jsonObject.optInt("attRetryLimit");
            }
            if (jsonObject.has("attTimeout")) {
                settingInfo.attTimeout = jsonObject.optInt("attTimeout");
            }
            if (jsonObject.has("attValidity")) {
                settingInfo.attValidity = jsonObject.optInt("attValidity");
            }
            if (jsonObject.has("attRequestInterval")) {
                settingInfo.attRequestInterval = jsonObject.optInt("attRequestInterval");
            }
            if (jsonObject.has("eventPollingInterval")) {
                settingInfo.eventPollingInterval = jsonObject.optInt("eventPollingInterval");
            }
            if (jsonObject.has("eventPollingMaxCount")) {
                settingInfo.eventPollingMaxCount = jsonObject.optInt("eventPollingMaxCount");
            }
            if (jsonObject.has("disableReportEvent")) {
                // This flag is read with optBoolean, unlike the integer 0/1 flags further down, so
                // a numeric 1 stored here does not read as true.
                settingInfo.disableReportEvent = jsonObject.optBoolean("disableReportEvent");
            }
            if (jsonObject.has("allowLogEventStorage")) {
                settingInfo.allowLogEventStorage = jsonObject.optInt("allowLogEventStorage");
            }
            if (jsonObject.has("flushBulkSize")) {
                settingInfo.flushBulkSize = jsonObject.optInt("flushBulkSize");
            }
            if (jsonObject.has("oaidTimeout")) {
                settingInfo.oaidTimeout = jsonObject.optInt("oaidTimeout");
            }
            if (jsonObject.has("oaidRetryTimes")) {
                settingInfo.oaidRetryTimes = jsonObject.optInt("oaidRetryTimes");
            }
            if (jsonObject.has("isGDPR")) {
                // Any non-zero value turns GDPR on and 0 turns it off; for example 2 gives true.
                // The value goes to the config rather than to SettingInfo.
                Global.getInstance().getConfig().setGDPRArea(jsonObject.optInt("isGDPR") != 0);
            }
            if (jsonObject.has("sessionIntervalTime")) {
                settingInfo.sessionIntervalTime = jsonObject.optInt("sessionIntervalTime");
            }
            if (jsonObject.has("disableRecordLog")) {
                settingInfo.disableRecordLog = jsonObject.optInt("disableRecordLog");
            }
            if (jsonObject.has("isEnable2GReporting")) {
                settingInfo.isEnable2GReporting = jsonObject.optInt("isEnable2GReporting");
            }
            if (jsonObject.has("enableTcp")) {
                settingInfo.enableTcp = jsonObject.optInt("enableTcp");
            }
            if (jsonObject.has("enableLogWithNetwork")) {
                settingInfo.enableLogWithNetwork = jsonObject.optInt("enableLogWithNetwork");
            }
            if (jsonObject.has("tcpReceiverDomain")) {
                settingInfo.tcpReceiverDomain = jsonObject.optString("tcpReceiverDomain");
            }
            if (jsonObject.has("tcpRuleDomain")) {
                settingInfo.tcpRuleDomain = jsonObject.optString("tcpRuleDomain");
            }
            if (jsonObject.has("tcpGatewayDomain")) {
                settingInfo.tcpGatewayDomain = jsonObject.optString("tcpGatewayDomain");
            }
            if (jsonObject.has("tcpMsgType")) {
                settingInfo.tcpMsgType = jsonObject.optInt("tcpMsgType");
            }
            if (jsonObject.has("debugModelBlackList")) {
                // The blacklist is a list of app version strings joined by "&", such as
                // "1.0.0&1.0.1".
                String blackList = jsonObject.optString("debugModelBlackList");
                Context context = Global.getInstance().getContext();
                // This inner try means a failure while reading the app version is logged on its
                // own. Because this is the last key handled, every field above has already been
                // applied by then.
                try {
                    if (Objects.isNotEmpty(blackList)) {
                        String[] versions = blackList.split("&");
                        if (Objects.isNotNull(context) && versions.length > 0) {
                            String appVersion = OsUtil.getAppVersionString(context);
                            // For appVersion "1.0.1" and blacklist "1.0.0&1.0.1", the second entry
                            // matches and debug model is set to false. With no match, the debug
                            // model is left as it was, since this code only ever turns it off.
                            for (int i = 0; i < versions.length; i++) {
                                if (Objects.isNotEmpty(appVersion)) {
                                    if (versions[i].equals(appVersion)) {
                                        Global.getInstance().getConfig().setDebugModel(false);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Global.getInstance().getLogger().logError(e);
                }
            }
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
    }
}
