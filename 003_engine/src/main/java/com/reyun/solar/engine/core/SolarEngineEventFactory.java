/*
 * Builds every SolarEngineEvent the SDK sends. These cover lifecycle events (install, start, quit,
 * crash), preset business events built from SE*Model inputs, custom and timed events from
 * TrackEvent, user-property operations, SDK log records, and events rebuilt from stored rows. Most
 * factories call createSolarEngineEvent(EventType, int, tracker, int). That call stamps a random
 * id, the timestamp, the log count and the session id, then runs configDependencyAndReportType to
 * set report type, priority, dependency and readiness. Each factory then fills custom properties
 * and underscore-prefixed event properties. First-time events share firstEventLock and a
 * SharedPreferences key per event name to reject repeated check ids. View-screen events read and
 * update the shared AutoTrackInfo.
 */
package com.reyun.solar.engine.core;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.reyun.solar.R;
import com.reyun.solar.engine.autotrack.AutoTrackInfo;
import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.autotrack.SolarEngineScreenAutoTrack;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAdClickEventModel;
import com.reyun.solar.engine.infos.SEAdClickFirstEventModel;
import com.reyun.solar.engine.infos.SEAdImpEventModel;
import com.reyun.solar.engine.infos.SEAppAchieveLevelModel;
import com.reyun.solar.engine.infos.SEAppAdButtonClickModel;
import com.reyun.solar.engine.infos.SEAppAdShowEndModel;
import com.reyun.solar.engine.infos.SEAppAdShowStartModel;
import com.reyun.solar.engine.infos.SEAppAttrFirstEventModel;
import com.reyun.solar.engine.infos.SEAppClickModel;
import com.reyun.solar.engine.infos.SEAppCostCoinsModel;
import com.reyun.solar.engine.infos.SEAppEndPlayModel;
import com.reyun.solar.engine.infos.SEAppGameInitInfoModel;
import com.reyun.solar.engine.infos.SEAppGetCoinsModel;
import com.reyun.solar.engine.infos.SEAppImpFirstEventModel;
import com.reyun.solar.engine.infos.SEAppLoginFirstEventModel;
import com.reyun.solar.engine.infos.SEAppOrderFirstEventModel;
import com.reyun.solar.engine.infos.SEAppPurFirstEventModel;
import com.reyun.solar.engine.infos.SEAppReEngagementModel;
import com.reyun.solar.engine.infos.SEAppRegisterFirstEventModel;
import com.reyun.solar.engine.infos.SEAppStartPlayModel;
import com.reyun.solar.engine.infos.SEAppUpdateLevelModel;
import com.reyun.solar.engine.infos.SEAttrEventModel;
import com.reyun.solar.engine.infos.SEBaseFirstEventModel;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SECustomFirstEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.reyun.solar.engine.infos.SEViewScreenModel;
import com.reyun.solar.engine.referrer.InstallReferrerManager;
import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;
import com.reyun.solar.engine.utils.TrackerUtils;
import com.reyun.solar.engine.utils.store.Util;
import com.reyun.solar.engine.utils.store.ViewUtil;

import java.util.UUID;

import org.json.JSONObject;

public class SolarEngineEventFactory {

    /**
     * Log tag used by every debug and error line this factory writes, so all event-creation logs
     * can be filtered together.
     */
    public static final String TAG = "EventFactory";

    // 创建应用安装激活事件
    public static SolarEngineEvent createAppInstallEvent() {
        // Install event: type 1, status 1. It adds setup diagnostics, merges the AppInstall preset
        // properties, sets the install type, then attaches whichever Google Play referrer fields
        // are available. Any exception anywhere in this sequence is logged and turns into a null
        // return, so callers must handle a missing install event.
        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory.createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL, 1, new SolarEngineEventTracker(), 1);
            solarEngineEvent.putPropertyCustom("get_oaid_duration", OaidManager.getInstance().getOaidAttemptTimes());
            // 获取oaid的尝试请求次数
            solarEngineEvent.putPropertyCustom("oaid_retry_times", OaidManager.getInstance().getOaidAttemptTimes());
            if (!TextUtils.isEmpty("")) {
                // 获取gaid设置的耗时毫秒
                solarEngineEvent.putPropertyCustom("", SolarEngine.getInstance().getGaidManager().getGaidDuration());
            }
            if (!TextUtils.isEmpty("")) {
                // 获取gaid的尝试请求次数
                solarEngineEvent.putPropertyCustom("", SolarEngine.getInstance().getGaidManager().getGaidRetryTime());
            }
            // set up 耗时毫秒
            solarEngineEvent.putPropertyCustom("sdk_set_up_time", SolarEngine.getInstance().getSetupTime());

            // 手动预置属性和SDK自动获取属性
            EventProperty presetEventProperty = SolarEngine.getInstance().getPresetEventProperty().getPresetEventProperty(PresetEventType.AppInstall);
            // A null preset skips the merge; otherwise its JSON is merged into the custom
            // properties. The merge runs after sdk_set_up_time is written and before install_type
            // is written, so the install type is added on top of whatever the preset supplied.
            if (presetEventProperty != null) {
                JSONObject presetObj = presetEventProperty.getProperties();
                SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.CUSTOM_PROPERTY, solarEngineEvent, presetObj);
            }
            // 安装类型
            solarEngineEvent.putPropertyCustom("install_type", BackupResetManager.getInstallType());

            // 获取GP deeplink的instantExperienceLaunched参数值并进行设置
            InstallReferrerManager installReferrerManager = InstallReferrerManager.getInstance();
            // All seven Google Play referrer values are read once from the InstallReferrerManager
            // singleton and then filtered. Strings are added only when non-empty and timestamps
            // only when greater than zero, so an unavailable referrer leaves these keys out
            // instead of sending blanks or zeros.
            String referrerStr = installReferrerManager.getGPInstallReferrer();
            long referrerClickTimestampSeconds = installReferrerManager.getGPReferrerClickTimestampSeconds();
            long referrerClickTimestampServerSeconds = installReferrerManager.getGPReferrerClickTimestampServerSeconds();
            long installBeginTimestampSeconds = installReferrerManager.getGPInstallBeginTimestampSeconds();
            long installBeginTimestampServerSeconds = installReferrerManager.getGPInstallBeginTimestampServerSeconds();
            String installVersion = installReferrerManager.getGPInstallVersion();
            boolean googlePlayInstant = installReferrerManager.getGPInstantParam();
            if (!TextUtils.isEmpty(referrerStr)) {
                solarEngineEvent.putPropertyEvent("_install_referrer", referrerStr);
            }
            // The four timestamps are second-based values from the referrer manager and are
            // checked one by one. For example, a client click time of 0 with a server click time
            // of 1700 writes only _referrer_click_timestamp_server_seconds.
            if (referrerClickTimestampSeconds > 0) {
                solarEngineEvent.putPropertyEvent("_referrer_click_timestamp_seconds", referrerClickTimestampSeconds);
            }
            if (referrerClickTimestampServerSeconds > 0) {
                solarEngineEvent.putPropertyEvent("_referrer_click_timestamp_server_seconds", referrerClickTimestampServerSeconds);
            }
            if (installBeginTimestampSeconds > 0) {
                solarEngineEvent.putPropertyEvent("_install_begin_timestamp_seconds", installBeginTimestampSeconds);
            }
            if (installBeginTimestampServerSeconds > 0) {
                solarEngineEvent.putPropertyEvent("_install_begin_timestamp_server_seconds", installBeginTimestampServerSeconds);
            }
            if (!TextUtils.isEmpty(installVersion)) {
                solarEngineEvent.putPropertyEvent("_install_version", installVersion);
            }
            // _google_play_instant is a boolean and always has a value, so it is gated on there
            // being any referrer data at all. It is written when either the install version or the
            // referrer string is non-empty. With both empty the key is omitted. With a referrer
            // but no version, the flag is still written.
            if (!TextUtils.isEmpty(installVersion) || !TextUtils.isEmpty(referrerStr)) {
                solarEngineEvent.putPropertyEvent("_google_play_instant", googlePlayInstant);
            }

            // Meta 安装来源信息
            if (!TextUtils.isEmpty("")) {
                JSONObject metaReferrerJSON = installReferrerManager.getMetaInstallReferrer();
                if (metaReferrerJSON != null) {
                    solarEngineEvent.putPropertyEvent("", metaReferrerJSON);
                }
            }
            // The debug log prints the fully assembled event, including merged preset and referrer
            // properties, which is the easiest place to check what the install event carries.
            SolarEngineLogger.debug(TAG, "createAppInstallEvent: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createAppInstallEvent error", e);
        }
        return null;
    }

    // 创建app启动事件
    public static SolarEngineEvent createSolarEngineEventAppStart() {
        // Start event: type 1, status 1. Only the AppStart preset properties are merged into the
        // custom properties. No SDK diagnostics or referrer data are added, unlike the install
        // event.
        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_START, 1, new SolarEngineEventTracker(), 1);
            // 手动预置属性和SDK自动获取属性
            EventProperty presetEventProperty = SolarEngine.getInstance().getPresetEventProperty().getPresetEventProperty(PresetEventType.AppStart);
            if (presetEventProperty != null) {
                JSONObject propertiesJson = presetEventProperty.getProperties();
                SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.CUSTOM_PROPERTY, solarEngineEvent, propertiesJson);
            }
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppStart: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppStart error", e);
        }
        return null;
    }

    // 创建app关闭事件
    public static SolarEngineEvent createSolarEngineEventAppEnd() {
        try {
            // Quit event passes status 0, while the install and start events pass 1. Type is still
            // 1, and the AppEnd preset properties are merged the same way as for start.
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, 1, new SolarEngineEventTracker(), 0);
            // 手动预置属性和SDK自动获取属性
            EventProperty presetEventProperty = SolarEngine.getInstance().getPresetEventProperty().getPresetEventProperty(PresetEventType.AppEnd);
            if (presetEventProperty != null) {
                JSONObject propertiesJson = presetEventProperty.getProperties();
                SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.CUSTOM_PROPERTY, solarEngineEvent, propertiesJson);
            }
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppEnd: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppEnd error", e);
        }
        return null;
    }

    // 创建应用崩溃事件
    public static SolarEngineEvent createSolarEngineEventCrash(JSONObject properties) {
        // A null crash payload is rejected before any event is built, with a debug log rather than
        // an error log.
        if (properties == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventCrash: crashInfo is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_CRASH, 2, new SolarEngineEventTracker(), 1);
            // The crash JSON becomes the event's custom properties as a whole. The event uses type
            // 2 and status 1, and no underscore event properties are added here.
            solarEngineEvent.setPropertyCustom(properties);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventCrash: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventCrash error", e);
        }
        return null;
    }

    // 创建广告展示事件
    public static SolarEngineEvent createSolarEngineEventAdImpression(SEAdImpEventModel adImpEventModel) {
        // Null model check shared by every model-based factory: it returns null with a debug log
        // and never builds a partial event.
        if (adImpEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAdImpression: adImpEventModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION, 3, new SolarEngineEventTracker(), 1);
            // Custom properties are set before the event properties. Each nullable string field is
            // replaced by an empty string so its key is always present. Ad type, eCPM and the
            // render flag are copied as the model returns them. For example, a null mediation
            // platform is sent as _mediation_platform = "".
            solarEngineEvent.setPropertyCustom(adImpEventModel.getCustomProperties());

            String adPlatform = adImpEventModel.getAdNetworkPlatform();
            solarEngineEvent.putPropertyEvent("_ad_platform", adPlatform == null ? "" : adPlatform);
            String mediationPlatform = adImpEventModel.getMediationPlatform();
            solarEngineEvent.putPropertyEvent("_mediation_platform", mediationPlatform == null ? "" : mediationPlatform);
            String adAppId = adImpEventModel.getAdNetworkAppID();
            solarEngineEvent.putPropertyEvent("_ad_appid", adAppId == null ? "" : adAppId);
            String adId = adImpEventModel.getAdNetworkADID();
            solarEngineEvent.putPropertyEvent("_ad_id", adId == null ? "" : adId);
            solarEngineEvent.putPropertyEvent("_ad_type", adImpEventModel.getAdType());
            solarEngineEvent.putPropertyEvent("_ad_ecpm", adImpEventModel.getEcpm());
            // The currency getter is called twice here, once for the null test and once for the
            // value, instead of being cached in a local like the other strings.
            solarEngineEvent.putPropertyEvent("_currency_type", adImpEventModel.getCurrencyType() == null ? "" : adImpEventModel.getCurrencyType());
            solarEngineEvent.putPropertyEvent("_is_rendered", adImpEventModel.isRenderSuccess());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAdImpression: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAdImpression error", e);
        }
        return null;
    }

    // 创建事件构造函数
    public static SolarEngineEvent createSolarEngineEvent(EventType eventType, int type, SolarEngineEventTracker solarEngineEventTracker, int status) {
        // Core builder for most events. Each event gets a fresh random UUID, the current
        // wall-clock time in milliseconds, the current log count and the engine's session id. Type
        // and status come straight from the caller. configDependencyAndReportType runs last, so
        // the dependency manager receives an event whose id, type, status and timestamp are
        // already set.
        SolarEngineEvent event = new SolarEngineEvent(eventType, solarEngineEventTracker);
        event.setEventID(UUID.randomUUID().toString());
        event.setType(type);
        event.setTimestamp(System.currentTimeMillis());
        event.setLogCount(LogCounterManager.getLogCount());
        event.setSessionID(SolarEngine.getInstance().getSessionID());
        event.setStatus(status);

        configDependencyAndReportType(event);
        return event;
    }

    /**
     * Asks the dependency manager for the event's report type, derives the priority from it, then
     * attaches the dependency proxy and copies its readiness onto the event.
     * createSolarEngineEvent and createSolarEngineUserSetEvent call it. The log event sets only
     * its ready flag itself, and the restored event sets ready and a fixed priority instead.
     */
    public static void configDependencyAndReportType(SolarEngineEvent event) {
        DependencyConfigManager dependencyConfigManager = SolarEngine.getInstance().getDependencyManager();
        int reportType = dependencyConfigManager.getEventReportType(event);
        event.setEventReportType(reportType);
        // Report type 1 maps to priority 3, and every other report type maps to priority 2. For
        // example, getEventReportType returning 1 gives priority 3, and returning 0 or 2 gives
        // priority 2.
        int priority = reportType == 1 ? 3 : 2;
        event.setPriority(priority);

        DependencyProxy dependencyProxy = dependencyConfigManager.getDependencyProxy(event);
        event.setDependency(dependencyProxy);
        // Readiness is copied from dependencyProxy.isReady() once, at creation time. This method
        // does not refresh it later, but the proxy itself stays attached to the event.
        event.setReady(dependencyProxy.isReady());
    }

    // 创建sdk自身日志事件构造函数
    public static SolarEngineEvent createSolarEngineLogEvent(boolean storage) {
        // SDK log records use their own SolarEngineLogReportTracker and type -1. They are marked
        // ready immediately and carry the caller's storage flag. They get no log count, report
        // type, priority or dependency, because this path bypasses createSolarEngineEvent.
        SolarEngineEvent event = new SolarEngineEvent(EventType.TRACK_EVENT_TYPE_SDK_RECORD, new SolarEngineLogReportTracker());
        event.setEventID(UUID.randomUUID().toString());
        event.setType(-1);
        event.setTimestamp(System.currentTimeMillis());
        event.setSessionID(SolarEngine.getInstance().getSessionID());
        event.setStatus(1);
        event.setReady(true);
        event.setStorage(storage);
        SolarEngineLogger.debug(TAG, "createSolarEngineLogEvent: " + event);
        return event;
    }

    // 创建应用付费事件
    public static SolarEngineEvent createSolarEngineEventPurchase(SEPurchaseEventModel sePurchaseEventModel) {
        if (sePurchaseEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventPurchase: sePurchaseEventModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE, 3, new SolarEngineEventTracker(), 1);
            // Custom properties are set first. Nullable strings become empty strings so every
            // purchase key is present. Pay amount, product count and pay status are copied
            // unchanged. The event uses type 3 and status 1.
            solarEngineEvent.setPropertyCustom(sePurchaseEventModel.getCustomProperties());
            String orderId = sePurchaseEventModel.getOrderId();
            solarEngineEvent.putPropertyEvent("_order_id", orderId == null ? "" : orderId);
            solarEngineEvent.putPropertyEvent("_pay_amount", sePurchaseEventModel.getPayAmount());
            String currencyType = sePurchaseEventModel.getCurrencyType();
            solarEngineEvent.putPropertyEvent("_currency_type", currencyType == null ? "" : currencyType);
            String payType = sePurchaseEventModel.getPayType();
            solarEngineEvent.putPropertyEvent("_pay_type", payType == null ? "" : payType);
            String productId = sePurchaseEventModel.getProductId();
            solarEngineEvent.putPropertyEvent("_product_id", productId == null ? "" : productId);
            String productName = sePurchaseEventModel.getProductName();
            solarEngineEvent.putPropertyEvent("_product_name", productName == null ? "" : productName);
            solarEngineEvent.putPropertyEvent("_product_num", sePurchaseEventModel.getProductNum());

            solarEngineEvent.putPropertyEvent("_pay_status", sePurchaseEventModel.getPayStatus());
            // The failure reason is always written, even for a successful pay status; it is simply
            // an empty string when the model has none.
            String reason = sePurchaseEventModel.getFailReason();
            solarEngineEvent.putPropertyEvent("_fail_reason", reason == null ? "" : reason);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventPurchase: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventPurchase error", e);
        }
        return null;
    }

    // 创建ABtest分流情况显示事件
    public static SolarEngineEvent createSolarEngineEventABtestShunt(String experimentId,
                                                                     String experimentGroupId, int experimentStatus) {
        // Takes raw arguments with no null check and no model object. The experiment ids are
        // stored as given, without an empty-string fallback. The event uses type 2 and status 1.
        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_ABTESTING_SHUNT, 2, new SolarEngineEventTracker(), 1);
            solarEngineEvent.putPropertyEvent("_experiment_id", experimentId);
            solarEngineEvent.putPropertyEvent("_experiment_group_id", experimentGroupId);
            solarEngineEvent.putPropertyEvent("_experiment_status", experimentStatus);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventABtestShunt: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventABtestShunt error", e);
        }
        return null;
    }

    // 创建应用注册事件
    public static SolarEngineEvent createSolarEngineEventRegister(SERegisterEventModel seRegisterEventModel) {
        if (seRegisterEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventRegister: seRegisterEventModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER, 3, new SolarEngineEventTracker(), 1);
            // Register event: type 3, status 1. Custom properties come first, then _reg_type and
            // _status, each defaulting to an empty string when null.
            solarEngineEvent.setPropertyCustom(seRegisterEventModel.getCustomProperties());
            String regType = seRegisterEventModel.getRegType();
            solarEngineEvent.putPropertyEvent("_reg_type", regType == null ? "" : regType);
            String status = seRegisterEventModel.getStatus();
            solarEngineEvent.putPropertyEvent("_status", status == null ? "" : status);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventRegister: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventRegister error", e);
        }
        return null;
    }

    /**
     * 应用登录事件
     */
    public static SolarEngineEvent createSolarEngineEventLogin(SELoginEventModel seLoginEventModel) {
        if (seLoginEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventLogin: seLoginEventModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN, 3, new SolarEngineEventTracker(), 1);
            // Login event mirrors the register event: custom properties, then _login_type and
            // _status with empty-string fallbacks, type 3, status 1. createSolarEngineEventFirst
            // also reaches this method for first-login models.
            solarEngineEvent.setPropertyCustom(seLoginEventModel.getCustomProperties());
            String loginType = seLoginEventModel.getLoginType();
            solarEngineEvent.putPropertyEvent("_login_type", loginType == null ? "" : loginType);
            String status = seLoginEventModel.getStatus();
            solarEngineEvent.putPropertyEvent("_status", status == null ? "" : status);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventLogin: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventLogin error", e);
        }
        return null;
    }

    /**
     * 订单事件
     *
     * @param seOrderEventModel 订单事件数据模型
     * @return 订单事件
     */
    public static SolarEngineEvent createSolarEngineEventOrder(SEOrderEventModel seOrderEventModel) {
        if (seOrderEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventOrder: seOrderEventModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_ORDER, 3, new SolarEngineEventTracker(), 1);
            // Order event carries order id, amount, currency, pay type and status. Unlike
            // purchase, it has no product or failure fields. Strings fall back to an empty string
            // and the amount is copied unchanged.
            solarEngineEvent.setPropertyCustom(seOrderEventModel.getCustomProperties());
            String orderId = seOrderEventModel.getOrderId();
            solarEngineEvent.putPropertyEvent("_order_id", orderId == null ? "" : orderId);
            solarEngineEvent.putPropertyEvent("_pay_amount", seOrderEventModel.getPayAmount());
            String currencyType = seOrderEventModel.getCurrencyType();
            solarEngineEvent.putPropertyEvent("_currency_type", currencyType == null ? "" : currencyType);
            String payType = seOrderEventModel.getPayType();
            solarEngineEvent.putPropertyEvent("_pay_type", payType == null ? "" : payType);
            String status = seOrderEventModel.getStatus();
            solarEngineEvent.putPropertyEvent("_status", status == null ? "" : status);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventOrder: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventOrder error", e);
        }
        return null;
    }

    /**
     * 广告点击事件
     *
     * @param seAdClickEventModel 广告点击事件数据模型
     * @return 广告点击事件
     */
    public static SolarEngineEvent createSolarEngineEventAdClick(SEAdClickEventModel seAdClickEventModel) {
        if (seAdClickEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAdClick: seAdClickEventModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_AD_CLICK, 3, new SolarEngineEventTracker(), 1);
            // Unlike the impression event, only platform, mediation platform, ad id and ad type
            // are written. There is no app id, eCPM, currency or render flag. The event uses type
            // 3 and status 1.
            solarEngineEvent.setPropertyCustom(seAdClickEventModel.getCustomProperties());
            String adPlatform = seAdClickEventModel.getAdPlatform();
            solarEngineEvent.putPropertyEvent("_ad_platform", adPlatform == null ? "" : adPlatform);
            String mediationPlatform = seAdClickEventModel.getMediationPlatform();
            solarEngineEvent.putPropertyEvent("_mediation_platform", mediationPlatform == null ? "" : mediationPlatform);
            String adId = seAdClickEventModel.getAdNetworkADID();
            solarEngineEvent.putPropertyEvent("_ad_id", adId == null ? "" : adId);
            solarEngineEvent.putPropertyEvent("_ad_type", seAdClickEventModel.getAdType());
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAdClick: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAdClick error", e);
        }
        return null;
    }

    /**
     * 设备激活归因事件
     *
     * @param seAttrEventModel 设备激活归因事件数据模型
     * @return 设备激活归因事件
     */
    public static SolarEngineEvent createSolarEngineEventAttr(SEAttrEventModel seAttrEventModel) {
        if (seAttrEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAttr: seAttrEventModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_ATTR, 3, new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(seAttrEventModel.getCustomProperties());
            // _is_attr is always true for events built here. The eleven string fields below each
            // fall back to an empty string when null, so every attribution key is always present.
            solarEngineEvent.putPropertyEvent("_is_attr", true);
            String adNetwork = seAttrEventModel.getAdNetwork();
            solarEngineEvent.putPropertyEvent("_adnetwork", adNetwork == null ? "" : adNetwork);
            String subChannel = seAttrEventModel.getSubChannel();
            solarEngineEvent.putPropertyEvent("_sub_channel", subChannel == null ? "" : subChannel);
            String adAccountId = seAttrEventModel.getAdAccountId();
            solarEngineEvent.putPropertyEvent("_adaccount_id", adAccountId == null ? "" : adAccountId);
            String adAccountName = seAttrEventModel.getAdAccountName();
            solarEngineEvent.putPropertyEvent("_adaccount_name", adAccountName == null ? "" : adAccountName);
            String adCampaignId = seAttrEventModel.getAdCampaignId();
            solarEngineEvent.putPropertyEvent("_adcampaign_id", adCampaignId == null ? "" : adCampaignId);
            String adCampaignName = seAttrEventModel.getAdCampaignName();
            solarEngineEvent.putPropertyEvent("_adcampaign_name", adCampaignName == null ? "" : adCampaignName);
            String adofferId = seAttrEventModel.getAdOfferId();
            solarEngineEvent.putPropertyEvent("_adoffer_id", adofferId == null ? "" : adofferId);
            String adofferName = seAttrEventModel.getAdOfferName();
            solarEngineEvent.putPropertyEvent("_adoffer_name", adofferName == null ? "" : adofferName);
            String adcreativeId = seAttrEventModel.getAdCreativeId();
            solarEngineEvent.putPropertyEvent("_adcreative_id", adcreativeId == null ? "" : adcreativeId);
            String adcreativeName = seAttrEventModel.getAdCreativeName();
            solarEngineEvent.putPropertyEvent("_adcreative_name", adcreativeName == null ? "" : adcreativeName);
            String attributionPlatform = seAttrEventModel.getAttributionPlatform();
            solarEngineEvent.putPropertyEvent("_attribution_platform", attributionPlatform == null ? "" : attributionPlatform);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAttr: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAttr error", e);
        }

        return null;
    }

    /**
     * 页面浏览事件
     *
     * @param seViewScreenModel 页面浏览事件数据模型
     * @param autoTrack         是否是自动埋点事件
     * @return 页面浏览事件
     */
    public static SolarEngineEvent createSolarEngineEventViewScreen(SEViewScreenModel seViewScreenModel, boolean autoTrack) {
        if (seViewScreenModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventViewScreen: seViewScreenModel is null");
            return null;
        }

        try {
            // A model without an Activity yields null silently, without the debug log used for a
            // null model. The catch below also covers exceptions from reading the activity title
            // or class name.
            Activity activity = seViewScreenModel.getActivity();
            if (activity == null) {
                return null;
            }
            // Automatically tracked page views use type 2 and manual ones use type 3. The app
            // click factory uses the same pairing.
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN, autoTrack ? 2 : 3, new SolarEngineEventTracker(), 1);
            // 页面标题
            String pageTitle = Util.getActivityTitle(activity);
            if (!Objects.isEmpty(pageTitle)) {
                solarEngineEvent.putPropertyEvent("_page_title", pageTitle);
            }
            // 页面名称
            String pageName = activity.getClass().getCanonicalName();
            if (!Objects.isEmpty(pageName)) {
                solarEngineEvent.putPropertyEvent("_page_name", pageName);
            }
            // 页面链接
            String pageUrl = "";
            // 扩展属性
            if (activity instanceof SolarEngineScreenAutoTrack) {
                SolarEngineScreenAutoTrack screenAutoTrack = (SolarEngineScreenAutoTrack) activity;
                pageUrl = screenAutoTrack.getScreenUrl();
                solarEngineEvent.setPropertyCustom(screenAutoTrack.getScreenAutoTrackProperties());
            }
            //获取上一个页面信息.
            AutoTrackInfo autoTrackInfo = AutoTrackManager.getInstance().getAutoTrackInfo();
            // 前一个页面标题
            String lastPageTitle = autoTrackInfo.getLastTitle();
            if (!Objects.isEmpty(lastPageTitle)) {
                solarEngineEvent.putPropertyEvent("_referrer_title", lastPageTitle);
            }
            // The stored title is replaced even when pageTitle is empty. A page without a title
            // therefore leaves the next page with no _referrer_title.
            autoTrackInfo.setLastTitle(pageTitle);
            // 前一个页面链接
            String lastPageLink = autoTrackInfo.getLastUrl();
            if (!Objects.isEmpty(lastPageLink)) {
                solarEngineEvent.putPropertyEvent("_referrer_name", lastPageLink);
            }
            // _referrer_name carries the previous page's URL from AutoTrackInfo, not its class
            // name. The current URL, possibly empty, is then stored for the next page.
            autoTrackInfo.setLastUrl(pageUrl);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventViewScreen: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventViewScreen error", e);
        }

        return null;
    }

    /**
     * 页面点击事件
     *
     * @param seAppClickModel 页面点击事件数据模型
     * @param autoTrack       是否是自动埋点事件
     * @return 页面点击事件
     */
    public static SolarEngineEvent createSolarEngineEventAppClick(SEAppClickModel seAppClickModel, boolean autoTrack) {
        if (seAppClickModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppClick: seAppClickModel is null");
            return null;
        }

        View view;
        try {
            // A model without a View yields null without logging.
            view = seAppClickModel.getView();
            if (view == null) {
                return null;
            }
            // Automatic clicks use type 2 and manual clicks use type 3. Custom properties come
            // from the model before the element properties are added.
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_CLICK, autoTrack ? 2 : 3, new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(seAppClickModel.getCustomProperties());
            // 事件触发对象ID
            String viewId = (String) view.getTag(R.id.solar_engine_tag_view_id);
            if (Objects.isNotEmpty(viewId)) {
                solarEngineEvent.putPropertyEvent("_element_id", viewId);
            } else {
                // Failures of the fallback id lookup are swallowed, so the click is still
                // reported, just without _element_id.
                try {
                    viewId = ViewUtil.getViewId(view);
                    if (!Objects.isEmpty(viewId)) {
                        solarEngineEvent.putPropertyEvent("_element_id", viewId);
                    }
                } catch (Exception ignored) {
                }
            }
            // 事件触发对象文案和类型
            Pair<String, String> pair = ViewUtil.getViewContentAndType(view);
            // ViewUtil returns the element text as first and its type as second. Each is added
            // only when non-empty, so a view with no text still reports its type.
            String elementContent = pair.first;
            if (!Objects.isEmpty(elementContent)) {
                solarEngineEvent.putPropertyEvent("_element_content", elementContent);
            }
            String elementType = pair.second;
            if (!Objects.isEmpty(elementType)) {
                solarEngineEvent.putPropertyEvent("_element_type", elementType);
            }

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppClick: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppClick error", e);
        }

        return null;
    }

    /**
     * DeepLink跳转事件
     *
     * @param seAppReEngagementModel DeepLink跳转事件数据模型
     * @return DeepLink跳转事件
     */
    public static SolarEngineEvent createSolarEngineEventAppReEngagement(SEAppReEngagementModel seAppReEngagementModel) {
        if (seAppReEngagementModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppReEngagement: seAppReEngagementModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT, 3, new SolarEngineEventTracker(), 1);
            // Custom properties are set first. The four deeplink values are read directly from the
            // model's fields, and each key is written only when non-empty. _deeplink_url comes
            // from uriStr.
            solarEngineEvent.setPropertyCustom(seAppReEngagementModel.getCustomProperties());
            // Se DeepLink 特有属性
            if (Objects.isNotEmpty(seAppReEngagementModel.sedpLink)) {
                solarEngineEvent.putPropertyEvent("_sedp_link", seAppReEngagementModel.sedpLink);
            }
            if (Objects.isNotEmpty(seAppReEngagementModel.turlId)) {
                solarEngineEvent.putPropertyEvent("_turl_id", seAppReEngagementModel.turlId);
            }
            if (Objects.isNotEmpty(seAppReEngagementModel.seFrom)) {
                solarEngineEvent.putPropertyEvent("_se_from", seAppReEngagementModel.seFrom);
            }
            if (Objects.isNotEmpty(seAppReEngagementModel.uriStr)) {
                solarEngineEvent.putPropertyEvent("_deeplink_url", seAppReEngagementModel.uriStr);
            }

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppReEngagement: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppReEngagement error", e);
        }

        return null;
    }

    public static SolarEngineEvent createSolarEngineEventCustom(SECustomEventModel seCustomEventModel) {
        if (seCustomEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventCustom: seCustomEventModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, 4, new SolarEngineEventTracker(), 1);
            // The custom event name is stored both as the event name and under the _event_name
            // property. Custom events use type 4, the same type used for TrackEvent-based events.
            String eventName = seCustomEventModel.getCustomEventName();
            solarEngineEvent.setEventName(eventName);
            solarEngineEvent.updateProperty("_event_name", eventName);
            solarEngineEvent.setPropertyCustom(seCustomEventModel.getCustomProperties());
            // Pre-event data passes through TrackerUtils.checkPropertyKeys before it becomes the
            // event properties, replacing rather than merging with any event properties set
            // earlier.
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(seCustomEventModel.getPreEventData()));

            SolarEngineLogger.debug(TAG, "createSolarEngineEventCustom: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventCustom error", e);
        }
        return null;
    }

    public static SolarEngineEvent createSolarEngineEventAppAdButtonClick(SEAppAdButtonClickModel appAdButtonClickModel) {
        if (appAdButtonClickModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdButtonClick: appAdButtonClickModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_AD_BUTTON_CLICK, 3, new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(appAdButtonClickModel.getCustomProperties());
            // Model properties pass through TrackerUtils.checkPropertyKeys before becoming event
            // properties. This factory and the ad-show, level, play, coins and game-init factories
            // below share type 3 and status 1. They differ in EventType and in the order of the
            // two property setters.
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appAdButtonClickModel.getProperties()));

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdButtonClick: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppAdButtonClick error", e);
        }
        return null;
    }

    /**
     * Serializes the read and write of the stored check id in checkCheckID. Without it, two
     * threads sending the same first event could both read the old value and both pass the
     * duplicate test.
     */
    public static final Object firstEventLock = new Object();

    public static SolarEngineEvent createSolarEngineEventFirst(SEBaseFirstEventModel seBaseFirstEventModel) {
        if (seBaseFirstEventModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventFirst: seBaseFirstEventModel is null");
            return null;
        }

        try {
            // The SharedPreferences key combines a fixed prefix with the event name. For example,
            // an event name "pay" gives the key "se_first_pay", so check ids are tracked
            // separately per event name.
            String eventName = seBaseFirstEventModel.getEventName();
            String checkId = seBaseFirstEventModel.getCheckId();
            SolarEngineEvent solarEngineEvent = null;
            String storageCheckId = "se_first_" + eventName;

            // Only register and custom first events are guarded by checkCheckID. A true result
            // means an empty or repeated check id, and the event is dropped with a debug log.
            if (seBaseFirstEventModel instanceof SEAppRegisterFirstEventModel) {
                if (checkCheckID(storageCheckId, checkId)) {
                    SolarEngineLogger.debug(TAG, "createSolarEngineEventFirst: SEAppRegisterFirstEventModel event create break by checkId");
                    return null;
                }
                solarEngineEvent = createAppRegisterFirstEvent((SEAppRegisterFirstEventModel) seBaseFirstEventModel, checkId);
            }

            if (seBaseFirstEventModel instanceof SECustomFirstEventModel) {
                if (checkCheckID(storageCheckId, checkId)) {
                    SolarEngineLogger.debug(TAG, "createSolarEngineEventFirst: SECustomFirstEventModel event create break by checkId");
                    return null;
                }
                solarEngineEvent = createCustomFirstEvent((SECustomFirstEventModel) seBaseFirstEventModel, checkId);
            }

            if (seBaseFirstEventModel instanceof SEAppLoginFirstEventModel) {
                // The remaining first-event models are copied into the ordinary model of the same
                // kind and built by the regular factory. This method runs no duplicate check for
                // them, and no check id is set on the resulting event.
                SEAppLoginFirstEventModel seAppLoginFirstEventModel = (SEAppLoginFirstEventModel) seBaseFirstEventModel;
                solarEngineEvent = createSolarEngineEventLogin(new SELoginEventModel(seAppLoginFirstEventModel.getLoginType(),
                        seAppLoginFirstEventModel.getStatus(), seAppLoginFirstEventModel.getCustomProperties()));
            }

            if (seBaseFirstEventModel instanceof SEAppImpFirstEventModel) {
                SEAppImpFirstEventModel seAppImpEventModel = (SEAppImpFirstEventModel) seBaseFirstEventModel;
                solarEngineEvent = createSolarEngineEventAdImpression(new SEAdImpEventModel(seAppImpEventModel.getAdNetworkPlatform(),
                        seAppImpEventModel.getMediationPlatform(), seAppImpEventModel.getAdType(), seAppImpEventModel.getAdNetworkAppID(), seAppImpEventModel.getAdNetworkADID(),
                        seAppImpEventModel.getEcpm(), seAppImpEventModel.getCurrencyType(), seAppImpEventModel.isRenderSuccess(), seAppImpEventModel.getCustomProperties()));
            }

            if (seBaseFirstEventModel instanceof SEAppAttrFirstEventModel) {
                SEAppAttrFirstEventModel seAppAttrFirstEventModel = (SEAppAttrFirstEventModel) seBaseFirstEventModel;
                solarEngineEvent = createSolarEngineEventAttr(new SEAttrEventModel(seAppAttrFirstEventModel.getAdNetwork(),
                        seAppAttrFirstEventModel.getSubChannel(), seAppAttrFirstEventModel.getAdAccountId(), seAppAttrFirstEventModel.getAdAccountName(), seAppAttrFirstEventModel.getAdCampaignId(),
                        seAppAttrFirstEventModel.getAdCampaignName(), seAppAttrFirstEventModel.getAdOfferId(), seAppAttrFirstEventModel.getAdOfferName(), seAppAttrFirstEventModel.getAdCreativeId(),
                        seAppAttrFirstEventModel.getAdCreativeName(), seAppAttrFirstEventModel.getAttributionPlatform(), seAppAttrFirstEventModel.getCustomProperties()));
            }

            if (seBaseFirstEventModel instanceof SEAdClickFirstEventModel) {
                SEAdClickFirstEventModel seAdClickFirstEventModel = (SEAdClickFirstEventModel) seBaseFirstEventModel;
                solarEngineEvent = createSolarEngineEventAdClick(new SEAdClickEventModel(seAdClickFirstEventModel.getAdPlatform(), seAdClickFirstEventModel.getMediationPlatform(),
                        seAdClickFirstEventModel.getAdType(), seAdClickFirstEventModel.getAdNetworkADID(), seAdClickFirstEventModel.getCustomProperties()));
            }

            if (seBaseFirstEventModel instanceof SEAppOrderFirstEventModel) {
                SEAppOrderFirstEventModel seAppOrderFirstEventModel = (SEAppOrderFirstEventModel) seBaseFirstEventModel;
                solarEngineEvent = createSolarEngineEventOrder(new SEOrderEventModel(seAppOrderFirstEventModel.getOrderId(), seAppOrderFirstEventModel.getPayAmount(),
                        seAppOrderFirstEventModel.getCurrencyType(), seAppOrderFirstEventModel.getPayType(), seAppOrderFirstEventModel.getStatus(), seAppOrderFirstEventModel.getCustomProperties()));
            }

            if (seBaseFirstEventModel instanceof SEAppPurFirstEventModel) {
                SEAppPurFirstEventModel sePurFirstEventModel = (SEAppPurFirstEventModel) seBaseFirstEventModel;
                solarEngineEvent = createSolarEngineEventPurchase(new SEPurchaseEventModel(sePurFirstEventModel.getOrderId(), sePurFirstEventModel.getPayAmount(),
                        sePurFirstEventModel.getCurrencyType(), sePurFirstEventModel.getPayType(), sePurFirstEventModel.getProductId(), sePurFirstEventModel.getProductName(),
                        sePurFirstEventModel.getProductNum(), sePurFirstEventModel.getPayStatus(), sePurFirstEventModel.getFailReason(), sePurFirstEventModel.getCustomProperties()));
            }

            // Each instanceof test is independent, so the last matching branch decides the result.
            // A model matching none of them returns null after this debug log.
            SolarEngineLogger.debug(TAG, "createSolarEngineEventFirst: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventFirst error", e);
        }
        return null;
    }

    public static SolarEngineEvent createCustomFirstEvent(SECustomFirstEventModel model, String checkId) {
        // Builds a type 4 custom event that carries the check id. The method has no try block, so
        // exceptions reach the caller; createSolarEngineEventFirst logs them and returns null.
        SolarEngineEvent event = SolarEngineEventFactory.createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, 4, new SolarEngineEventTracker(), 1);

        event.setEventName(model.getEventName());

        event.setPropertyCustom(model.getCustomProperties());
        event.setPropertyEvent(TrackerUtils.checkPropertyKeys(model.getPreEventData()));
        event.setCheckID(checkId);

        return event;
    }

    public static SolarEngineEvent createAppRegisterFirstEvent(SEAppRegisterFirstEventModel model, String checkId) {
        // createSolarEngineEvent runs outside the try, so its exceptions reach the caller.
        // Failures while filling properties are only logged, and the possibly partial event is
        // still returned. In that case the check id may not be set, because it is assigned last.
        SolarEngineEvent event = SolarEngineEventFactory.createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER, 3, new SolarEngineEventTracker(), 1);
        try {
            String regType = model.getRegType();
            event.putPropertyEvent("_reg_type", regType == null ? "" : regType);
            String status = model.getStatus();
            event.putPropertyEvent("_status", status == null ? "" : status);
            event.setPropertyCustom(model.getCustomProperties());
            event.setCheckID(checkId);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createAppRegisterFirstEvent exception : ", e);
        }

        return event;
    }

    public static boolean checkCheckID(String storageKey, String checkId) {
        // Returns true when the event must be skipped, either because checkId is empty or because
        // it equals the id stored under storageKey. The new id is written before the comparison,
        // inside firstEventLock, so it replaces the stored one in every case. For example, stored
        // "a" with incoming "a" gives true. Incoming "b" then gives false and stores "b", after
        // which "a" gives false.
        boolean isDuplicate = false;

        synchronized (firstEventLock) {
            String oldCheckId = SharedPreferenceManager.getInstance().getString(storageKey, "");
            // 限制相同关联 ID 不会被多次触发
            SharedPreferenceManager.getInstance().putString(storageKey, checkId);
            if (TextUtils.isEmpty(checkId)) {
                isDuplicate = true;
            } else if (TextUtils.equals(oldCheckId, checkId)) {
                isDuplicate = true;
            }
        }
        return isDuplicate;
    }

    public static SolarEngineEvent createSolarEngineEvent(TrackEvent track) {
        if (track == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEvent: trackEvent is null");
            return null;
        }

        try {
            // Every TrackEvent becomes a type 4, status 1 event whose EventType is taken from the
            // track itself. The track's custom data becomes the custom properties.
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(track.getTrackEventType(), 4, new SolarEngineEventTracker(), 1);
            solarEngineEvent.setPropertyCustom(track.getCustomData());
            JSONObject trackEventObj = track.getTrackEventData();
            // Track event data is merged into the event properties first and predefined data
            // second. Both merges use EVENT_PROPERTY, and a null object is skipped.
            if (trackEventObj != null) {
                SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.EVENT_PROPERTY, solarEngineEvent, trackEventObj);
            }
            JSONObject preDefinedObj = track.getPredefinedData();
            if (preDefinedObj != null) {
                SolarEngineUtils.mergeJSON(SolarEngineUtils.MergeJSONType.EVENT_PROPERTY, solarEngineEvent, preDefinedObj);
            }
            // The event name comes from the track's custom name and is set after the merges.
            // Unlike createSolarEngineEventCustom, it is not also written as an _event_name
            // property here.
            solarEngineEvent.setEventName(track.getCustomEventName());
            //设置事件时长
            long duration = track.getDuration();
            // _duration is written only for positive durations; zero or negative values leave the
            // key out.
            if (duration > 0) {
                solarEngineEvent.putPropertyEvent("_duration", duration);
            }

            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEvent error", e);
        }

        return null;
    }

    public static SolarEngineEvent createSolarEngineTimerEvent(TrackEvent trackEvent) {
        if (trackEvent == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineTimerEvent: trackEvent is null");
            return null;
        }

        // Delegates entirely to createSolarEngineEvent(TrackEvent), which already returns null on
        // a null track or on failure. This method adds only its own debug log of the result.
        SolarEngineEvent solarEngineEvent = createSolarEngineEvent(trackEvent);
        try {
            SolarEngineLogger.debug(TAG, "createSolarEngineTimerEvent: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineTimerEvent error", e);
        }

        return null;
    }

    public static SolarEngineEvent createSolarEngineEventAppAdShowStart(SEAppAdShowStartModel appAdShowStartModel) {
        if (appAdShowStartModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdShowStart: appAdShowStartModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_AD_SHOW_START, 3, new SolarEngineEventTracker(), 1);
            // Properties are filtered through TrackerUtils.checkPropertyKeys and set before the
            // custom properties. The event uses type 3 and status 1 with the ad-show-start
            // EventType.
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appAdShowStartModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appAdShowStartModel.getCustomProperties());

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdShowStart: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppAdShowStart error", e);
        }
        return null;
    }

    public static SolarEngineEvent createSolarEngineEventAppAdShowEnd(SEAppAdShowEndModel appAdShowEndModel) {
        if (appAdShowEndModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdShowEnd: appAdShowEndModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_AD_SHOW_END, 3, new SolarEngineEventTracker(), 1);
            // Same shape as the show-start event with the ad-show-end EventType: filtered
            // properties first, then custom properties.
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appAdShowEndModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appAdShowEndModel.getCustomProperties());

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAdShowEnd: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppAdShowEnd error", e);
        }
        return null;
    }

    public static SolarEngineEvent createSolarEngineEventAppUpdateLevel(SEAppUpdateLevelModel appUpdateLevelModel) {
        if (appUpdateLevelModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppUpdateLevel: appUpdateLevelModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_UPDATE_LEVEL, 3, new SolarEngineEventTracker(), 1);
            // Level-update event: filtered model properties become event properties, then custom
            // properties are set. A null model is rejected before building.
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appUpdateLevelModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appUpdateLevelModel.getCustomProperties());

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppUpdateLevel: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppUpdateLevel error", e);
        }
        return null;
    }

    public static SolarEngineEvent createSolarEngineEventAppStartPlay(SEAppStartPlayModel appStartPlayModel) {
        if (appStartPlayModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppStartPlay: appStartPlayModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_START_PLAY, 3, new SolarEngineEventTracker(), 1);
            // Start-play event built the same way as the level events, only its EventType differs.
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appStartPlayModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appStartPlayModel.getCustomProperties());

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppStartPlay: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppStartPlay error", e);
        }
        return null;
    }

    public static SolarEngineEvent createSolarEngineEventAppEndPlay(SEAppEndPlayModel appEndPlayModel) {
        if (appEndPlayModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppEndPlay: appEndPlayModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_END_PLAY, 3, new SolarEngineEventTracker(), 1);
            // End-play event with the same property handling as start-play, including the key
            // check on the model's properties.
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appEndPlayModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appEndPlayModel.getCustomProperties());

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppEndPlay: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppEndPlay error", e);
        }
        return null;
    }

    public static SolarEngineEvent createSolarEngineEventAppGetCoins(SEAppGetCoinsModel appGetCoinsModel) {
        if (appGetCoinsModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppGetCoins: appGetCoinsModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_GET_COINS, 3, new SolarEngineEventTracker(), 1);
            // Coin-gain event: filtered properties, then custom properties, type 3, status 1.
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appGetCoinsModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appGetCoinsModel.getCustomProperties());

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppGetCoins: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppGetCoins error", e);
        }
        return null;
    }

    public static SolarEngineEvent createSolarEngineEventAppCostCoins(SEAppCostCoinsModel appCostCoinsModel) {
        if (appCostCoinsModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppCostCoins: appCostCoinsModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_COST_COINS, 3, new SolarEngineEventTracker(), 1);
            // Coin-spend event built identically to the coin-gain event apart from its EventType.
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appCostCoinsModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appCostCoinsModel.getCustomProperties());

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppCostCoins: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppCostCoins error", e);
        }
        return null;
    }

    public static SolarEngineEvent createSolarEngineEventAppGameInitInfo(SEAppGameInitInfoModel appGameInitInfoModel) {
        if (appGameInitInfoModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppGameInitInfo: appGameInitInfoModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_GAME_INIT_INFO, 3, new SolarEngineEventTracker(), 1);
            // Game-init event: same filtered-properties-then-custom sequence as the other type 3
            // game events.
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appGameInitInfoModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appGameInitInfoModel.getCustomProperties());

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppGameInitInfo: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppGameInitInfo error", e);
        }
        return null;
    }

    public static SolarEngineEvent createSolarEngineEventAppAchieveLevel(SEAppAchieveLevelModel appAchieveLevelModel) {
        if (appAchieveLevelModel == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAchieveLevel: appAchieveLevelModel is null");
            return null;
        }

        try {
            SolarEngineEvent solarEngineEvent = SolarEngineEventFactory
                    .createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_APP_ACHIEVE_LEVEL, 3, new SolarEngineEventTracker(), 1);
            // Level-achieve event, the last of the game events sharing this structure.
            solarEngineEvent.setPropertyEvent(TrackerUtils.checkPropertyKeys(appAchieveLevelModel.getProperties()));
            solarEngineEvent.setPropertyCustom(appAchieveLevelModel.getCustomProperties());

            SolarEngineLogger.debug(TAG, "createSolarEngineEventAppAchieveLevel: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventAppAchieveLevel error", e);
        }
        return null;
    }

    public static SolarEngineEvent createSolarEngineEventUserUpdate(JSONObject customData) {
        try {
            // Builds on createSolarEngineUserSetEvent, which sets no type or log count. It then
            // names the operation in both the event name and the _userset_type property. Any
            // exception, including one from a null builder result, ends in the catch and a null
            // return.
            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(customData);
            solarEngineEvent.setEventName("userUpdate");

            solarEngineEvent.updateProperty("_userset_type", "userUpdate");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserUpdate: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserUpdate error", e);
        }

        return null;
    }

    public static SolarEngineEvent createSolarEngineEventUserInit(JSONObject customData) {
        try {
            // Same pattern as userUpdate with the operation name userInit.
            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(customData);
            solarEngineEvent.setEventName("userInit");

            solarEngineEvent.updateProperty("_userset_type", "userInit");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserInit: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserInit error", e);
        }

        return null;
    }

    public static SolarEngineEvent createSolarEngineEventUserAdd(JSONObject customData) {
        try {
            // Same pattern with the operation name userAdd; the caller's JSON is passed through as
            // custom properties.
            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(customData);
            solarEngineEvent.setEventName("userAdd");

            solarEngineEvent.updateProperty("_userset_type", "userAdd");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserAdd: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserAdd error", e);
        }

        return null;
    }

    public static SolarEngineEvent createSolarEngineEventUserUnset(String... propertyKeys) {
        try {
            // Each non-empty key is sent with an empty string value, and null or empty keys are
            // skipped. For example, keys ("age", "", "city") yield {"age":"","city":""}. A null
            // varargs array makes the loop throw, which is caught and gives null.
            JSONObject customJson = new JSONObject();
            for (String key : propertyKeys) {
                if (!TextUtils.isEmpty(key)) {
                    customJson.put(key, "");
                }
            }
            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(customJson);
            solarEngineEvent.setEventName("userUnset");

            solarEngineEvent.updateProperty("_userset_type", "userUnset");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserUnset: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserUnset error", e);
        }

        return null;
    }

    public static SolarEngineEvent createSolarEngineEventUserAppend(JSONObject customData) {
        try {
            // Same pattern with the operation name userAppend.
            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(customData);
            solarEngineEvent.setEventName("userAppend");

            solarEngineEvent.updateProperty("_userset_type", "userAppend");
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserAppend: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserAppend error", e);
        }

        return null;
    }

    public static SolarEngineEvent createSolarEngineEventUserDelete(SEUserDeleteType seUserDeleteType) {
        if (seUserDeleteType == null) {
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserDelete: seUserDeleteType is null");
            return null;
        }

        try {
            // No custom properties are sent. DELETE_BY_ACCOUNTID selects userDeleteByAccountId,
            // and any other enum value selects userDeleteByVisitorId; the chosen name is used for
            // both the event name and _userset_type.
            SolarEngineEvent solarEngineEvent = createSolarEngineUserSetEvent(null);
            String eventName = seUserDeleteType == SEUserDeleteType.DELETE_BY_ACCOUNTID ? "userDeleteByAccountId" : "userDeleteByVisitorId";
            solarEngineEvent.setEventName(eventName);

            solarEngineEvent.updateProperty("_userset_type", eventName);
            SolarEngineLogger.debug(TAG, "createSolarEngineEventUserDelete: " + solarEngineEvent);
            return solarEngineEvent;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserDelete error", e);
        }

        return null;
    }

    // 创建用户属性事件构造函数
    public static SolarEngineEvent createSolarEngineUserSetEvent(JSONObject properties) {
        // Shared builder for user-property events. It uses SolarEngineUserSetTracker and sets no
        // type or log count. Dependency and report type are configured before the custom
        // properties are attached. The properties may be null, as the delete factory passes.
        SolarEngineEvent solarEngineEvent = new SolarEngineEvent(EventType.TRACK_EVENT_TYPE_USER_SET, new SolarEngineUserSetTracker());
        solarEngineEvent.setEventID(UUID.randomUUID().toString());
        solarEngineEvent.setTimestamp(System.currentTimeMillis());
        solarEngineEvent.setSessionID(SolarEngine.getInstance().getSessionID());
        solarEngineEvent.setStatus(1);
        configDependencyAndReportType(solarEngineEvent);
        solarEngineEvent.setPropertyCustom(properties);
        return solarEngineEvent;
    }

    /**
     * 还原数据库事件
     *
     * @param eventName  事件名
     * @param eventID    事件ID
     * @param properties 属性
     * @return 事件对象
     */
    public static SolarEngineEvent createSolarEngineDatabaseRestoreEvent(String eventName, String eventID, JSONObject properties) {
        try {
            // The EventType is looked up from the stored event name. getJSONObject throws when
            // custom_properties or properties is missing or not an object, which lands in the
            // catch and gives a null result.
            SolarEngineEvent event = new SolarEngineEvent(EventType.getEventType(eventName), new SolarEngineEventTracker());
            JSONObject customObj = properties.getJSONObject("custom_properties");
            event.setPropertyCustom(customObj);
            JSONObject propertyObj = properties.getJSONObject("properties");
            event.setPropertyEvent(propertyObj);
            // The two nested objects are removed from the stored row, so the remaining top-level
            // keys become the event's general properties. This modifies the JSONObject the caller
            // passed in.
            properties.remove("custom_properties");
            properties.remove("properties");
            event.setProperty(properties);

            // Restored events skip dependency configuration. They are ready at once with fixed
            // priority 2 and status 1, and they keep the stored event id instead of getting a new
            // UUID.
            event.setReady(true);
            event.setStatus(1);
            event.setEventName(eventName);
            event.setEventID(eventID);
            event.setPriority(2);
            // _log_count is read from the nested properties object, while _session_id, _type and
            // _ts come from the top level. Missing values fall back to -1, an empty string, -1 and
            // the current time respectively.
            event.setLogCount(propertyObj.optInt("_log_count", -1));
            event.setSessionID(properties.optString("_session_id", ""));
            event.setType(properties.optInt("_type", -1));
            event.setTimestamp(properties.optLong("_ts", System.currentTimeMillis()));

            SolarEngineLogger.debug(TAG, "createSolarEngineDatabaseRestoreEvent: " + event);
            return event;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "createSolarEngineEventUserSet error", e);
        }

        return null;
    }

    /**
     * 创建数据库删除事件
     *
     * @return 事件对象
     */
    public static SolarEngineEvent createSolarEngineDatabaseDeleteEvent() {
        // Builds a TRACK_EVENT_TYPE_DELETE event with type -1 and status 1 through the normal
        // builder, so it gets a new id, log count, session id and dependency configuration. It
        // carries no properties of its own.
        return createSolarEngineEvent(EventType.TRACK_EVENT_TYPE_DELETE, -1, new SolarEngineEventTracker(), 1);
    }
}
