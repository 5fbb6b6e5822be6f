/*
 * Public entry point for an event-reporting SDK. Each public API method other than getInstance
 * first logs its name and arguments through OpenApiLogger. It then checks its input and forwards
 * the work to the SolarEngine singleton, AutoTrackManager, TimerEventManager, AdDurationManager or
 * SolarEnginePartnerManager. Event methods turn raw arguments into a model and wrap a
 * SolarEngineEventFactory call in a Runnable that sends the result to the track manager. Two
 * readiness flags decide timing. While isInitSuccess is false, event, user-property and deep-link
 * work is parked with addWaitingTask. While isSharedPreferenceSuccess is false, identity and
 * super-property writes are parked with addSharedPreferenceWaitingTask. Otherwise the work goes to
 * an ExecutorManager pool or runs in the calling thread, so calls made before initialize are kept
 * rather than dropped.
 */
package com.reyun.solar.engine;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.core.AdDurationManager;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEventFactory;
import com.reyun.solar.engine.core.TimerEventManager;
import com.reyun.solar.engine.h5bridge.NativeInteractiveH5Util;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAdClickEventModel;
import com.reyun.solar.engine.infos.SEAdImpEventModel;
import com.reyun.solar.engine.infos.SEAppAchieveLevelModel;
import com.reyun.solar.engine.infos.SEAppAdButtonClickModel;
import com.reyun.solar.engine.infos.SEAppAdShowEndModel;
import com.reyun.solar.engine.infos.SEAppAdShowStartModel;
import com.reyun.solar.engine.infos.SEAppClickModel;
import com.reyun.solar.engine.infos.SEAppCostCoinsModel;
import com.reyun.solar.engine.infos.SEAppEndPlayModel;
import com.reyun.solar.engine.infos.SEAppGameInitInfoModel;
import com.reyun.solar.engine.infos.SEAppGetCoinsModel;
import com.reyun.solar.engine.infos.SEAppReEngagementModel;
import com.reyun.solar.engine.infos.SEAppStartPlayModel;
import com.reyun.solar.engine.infos.SEAppUpdateLevelModel;
import com.reyun.solar.engine.infos.SEAttrEventModel;
import com.reyun.solar.engine.infos.SEBaseFirstEventModel;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.reyun.solar.engine.infos.SEViewScreenModel;
import com.reyun.solar.engine.partner.Result;
import com.reyun.solar.engine.partner.SolarEnginePartnerManager;
import com.reyun.solar.engine.partner.StrategyBuilder;
import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.utils.ExecutorManager;
import com.reyun.solar.engine.utils.OpenApiLogger;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use {@link SolarEngineManager} to report the data which
 * you need to report.
 */
public final class SolarEngineManager {

    /**
     * Log tag passed to OpenApiLogger and SolarEngineLogger by the methods below; the version
     * banner in the constructor uses its own literal tag instead of this one.
     */
    public static final String TAG = "SolarEngine";

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class, and so builds the
     * single manager, only on first access from getInstance, and class initialization is
     * serialized, so concurrent first callers still get one instance without explicit locking.
     */
    public static final class ClassHolder {
        public static final SolarEngineManager SOLAR_ENGINE_MANAGER = new SolarEngineManager();
    }

    /**
     * Returns the same manager for the whole process; the first call is what triggers the private
     * constructor and its version log line.
     */
    public static SolarEngineManager getInstance() { return ClassHolder.SOLAR_ENGINE_MANAGER; }

    /**
     * Private so that only the holder creates the instance, which means the version and
     * package-type banner is printed once per process, at the first getInstance call.
     */
    private SolarEngineManager() {
        //打印 SDK 的 version 以及 package 类型
        Log.d("SolarEngineSDK", "--------------- SDK version: " + SolarEngineVersion.VERSION_NAME + " SDK package type: " + SolarEngineVersion.PACKAGE_TYPE_NAME + " ---------------");
    }

    /**
     * Shared body of every initialize overload. Only context, appKey, config and callback reach
     * SolarEngine.init; the overloads without a provider pass an empty string, and those without a
     * config or callback pass null.
     */
    private void _initialize(Context context, String appKey, String provider, SolarEngineConfig config,
                             OnInitializationCallback onInitializationCallback) {
        // A null config is replaced with one built from an empty Builder, so SolarEngine.init
        // always receives a config object; only the local parameter is reassigned, the caller's
        // reference is untouched.
        if (config == null) {
            config = new SolarEngineConfig.Builder().build();
        }
        // Whether this succeeds is read later through isInitSuccess and reported to the optional
        // callback; every task parked with addWaitingTask below depends on that outcome.
        SolarEngine.getInstance().init(context, appKey, config, onInitializationCallback);
    }

    /**
     * 根据当前 SolarEngine 初始化状态
     * true：添加数据到上报队列
     * false：把数据加入到初始化成功后的等待队列
     */
    private void track(Runnable runnable) {
        // Gate used by the event methods: once init has succeeded the task goes straight to the
        // track-event executor; before that it is stored in SolarEngine's waiting list, so events
        // raised during startup are kept for later instead of being lost.
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executeTrackEvent(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Same routing as track(Runnable), used for user-property operations: after init they go to
     * executeTrackEvent, before it to the same waiting list, so user tasks and event tasks share
     * one executor and one waiting list.
     */
    private void user(Runnable runnable) {
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executeTrackEvent(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * 提前初始化SDK
     */
    public void preInit(Context context, String appKey) {
        // Unlike initialize, this takes no config or callback and calls SolarEngine.preInit
        // directly, with no waiting-queue gate; its API log entry is recorded under the name
        // initialize.
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder()
                .add("appKey", appKey));
        SolarEngine.getInstance().preInit(context, appKey);
    }

    /**
     * Initialize Solar Engine sdk with appKey.
     */
    @Deprecated
    public void initialize(Context context, String appKey) {
        // Deprecated overloads below each log only the arguments they received and then call
        // _initialize, filling the missing ones with an empty provider and a null config or
        // callback.
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder()
                .add("appKey", appKey));
        // Equivalent to initialize(context, appKey, "", null, null); the default config is built
        // inside _initialize, not here.
        _initialize(context, appKey, "", null, null);
    }

    /**
     * Initialize Solar Engine sdk with appKey and user.
     */
    @Deprecated
    public void initialize(Context context, String appKey, String provider) {
        // The provider argument is logged under the key userId, which is how it appears in the API
        // log for every overload that takes it.
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder()
                .add("appKey", appKey)
                .add("userId", provider));
        _initialize(context, appKey, provider, null, null);
    }

    /**
     * Initialize Solar Engine sdk with appKey and config.
     */
    @Deprecated
    public void initialize(Context context, String appKey, SolarEngineConfig config) {
        // Config is logged as given, so a null config shows up as null in the log even though a
        // default is used for init.
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder()
                .add("appKey", appKey)
                .add("config", config));
        // Passes an empty provider and no callback, so no initialization result is reported back
        // to the caller.
        _initialize(context, appKey, "", config, null);
    }

    /**
     * Initialize Solar Engine sdk with appKey, user and config.
     *
     * @param context    application context
     * @param appKey    appKey
     * @param provider    user
     * @param config is optional, you can set it as {@code null}
     */
    @Deprecated
    public void initialize(Context context, String appKey, String provider, SolarEngineConfig config) {
        // Four-argument deprecated form; the config may be null, as its documentation says,
        // because _initialize substitutes the default.
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder()
                .add("appKey", appKey)
                .add("userId", provider)
                .add("config", config));
        // No callback is passed, so success can only be observed through later behaviour such as
        // queued tasks being run.
        _initialize(context, appKey, provider, config, null);
    }

    /**
     * Initialize Solar Engine sdk with appKey and callback.
     */
    @Deprecated
    public void initialize(Context context, String appKey, OnInitializationCallback onInitializationCallback) {
        // Deprecated form with a callback but no config; the default config from _initialize
        // applies.
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder()
                .add("appKey", appKey)
                .add("onInitializationCallback", onInitializationCallback));
        // Empty provider and null config, with the callback passed straight through to
        // SolarEngine.init.
        _initialize(context, appKey, "", null, onInitializationCallback);
    }

    /**
     * Full, non-deprecated form with every argument; config may be null and is then replaced with
     * the default built in _initialize.
     */
    public void initialize(Context context, String appKey, String provider, SolarEngineConfig config,
                           OnInitializationCallback onInitializationCallback) {
        // All four optional arguments are logged together, including the callback object, before
        // any of them is checked.
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder()
                .add("appKey", appKey)
                .add("userId", provider)
                .add("config", config)
                .add("onInitializationCallback", onInitializationCallback));

        _initialize(context, appKey, provider, config, onInitializationCallback);
    }

    /**
     * Non-deprecated form without a provider; it passes an empty provider exactly as the
     * deprecated overloads do.
     */
    public void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback onInitializationCallback) {
        OpenApiLogger.apiInvokedLog(TAG, "initialize", new OpenApiLogger.ParamBuilder()
                .add("appKey", appKey)
                .add("config", config)
                .add("onInitializationCallback", onInitializationCallback));

        // Same call as the five-argument form with provider fixed to an empty string.
        _initialize(context, appKey, "", config, onInitializationCallback);
    }

    /**
     * Track ad impression with adNetworkPlatform, mediationPlatform, adType,
     * adNetworkAppID，adNetworkADID，ecpm, currencyType and isRenderSuccess
     *
     * @param adNetworkPlatform Ad network platform
     * @param mediationPlatform Mediation platform
     * @param adType            广告类型
     * @param adNetworkAppID    Ad network platform app ID
     * @param adNetworkADID     adNetworkPlatform's adunit ID
     * @param ecpm              ecpm
     * @param currencyType      ECPM 所属货币单位
     * @param isRenderSuccess   whether the ad rendered successfully
     */
    public void track(String adNetworkPlatform, String mediationPlatform, int adType,
                      String adNetworkAppID, String adNetworkADID, double ecpm, String currencyType,
                      boolean isRenderSuccess, JSONObject customProperties) {
        // Convenience overload for an ad impression: the raw values are logged here, packed into
        // an SEAdImpEventModel and passed to trackAdImpression, which logs again under its own
        // name, so one call produces two API log entries.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder()
                .add("adNetworkPlatform", adNetworkPlatform)
                .add("mediationPlatform", mediationPlatform)
                .add("adType", adType)
                .add("adNetworkAppID", adNetworkAppID)
                .add("adNetworkADID", adNetworkADID)
                .add("ecpm", ecpm)
                .add("currencyType", currencyType)
                .add("isRenderSuccess", isRenderSuccess)
                .add("customProperties", customProperties));
        // The model constructor receives the arguments in this method's own parameter order, with
        // customProperties last; no value is checked before the model is built.
        trackAdImpression(new SEAdImpEventModel(adNetworkPlatform, mediationPlatform, adType,
                adNetworkAppID, adNetworkADID, ecpm, currencyType, isRenderSuccess, customProperties));
    }

    /**
     * Track ad impression with adNetworkPlatform, mediationPlatform, adType,
     * adNetworkAppID，adNetworkADID，ecpm, currencyType and isRenderSuccess
     */
    public void trackAdImpression(SEAdImpEventModel seAdImpEventModel) {
        // Model-based trackers share one shape: log the call, reject a null model with a warning
        // and return, then build the event lazily inside the Runnable handed to track.
        OpenApiLogger.apiInvokedLog(TAG, "trackAdImpression", new OpenApiLogger.ParamBuilder()
                .add("seAdImpEventModel", seAdImpEventModel));
        // A null model ends the call here, so nothing is queued and nothing reaches the track
        // manager; only the warning is logged.
        if (seAdImpEventModel == null) {
            SolarEngineLogger.warn(TAG, "seAdImpEventModel is null, [trackAdImpression] event will not be tracked.");
            return;
        }
        // The event is created by SolarEngineEventFactory inside the lambda, when the task runs on
        // the executor or when the waiting task is later run, not at call time; the lambda holds
        // the caller's model object, so changes made to it before then are seen.
        track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAdImpression(seAdImpEventModel)));
    }

    /**
     * Track purchase with orderId, pay amount, currency type, product and pay status.
     *
     * @param orderId        orderId
     * @param payAmount      actual payment amount
     * @param currencyType   currency type
     * @param payType        pay type
     * @param productId      the product id etc
     * @param productName    the product name etc
     * @param productNum     the product number
     * @param payStatus      pay status
     * @param failReason     pay fail reason
     */
    public void track(String orderId, double payAmount, String currencyType, String payType,
                      String productId, String productName, int productNum, int payStatus,
                      String failReason, JSONObject customProperties) {
        // Ten-argument purchase form; productNum and payStatus are ints, which, together with the
        // argument count, is how the compiler tells it apart from the six-argument order overload
        // that also starts with orderId and payAmount.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder()
                .add("orderId", orderId)
                .add("payAmount", payAmount)
                .add("currencyType", currencyType)
                .add("payType", payType)
                .add("productId", productId)
                .add("productName", productName)
                .add("productNum", productNum)
                .add("payStatus", payStatus)
                .add("failReason", failReason)
                .add("customProperties", customProperties));
        // As with the impression overload, this delegates to the model-based method, which logs a
        // second entry under trackPurchase.
        trackPurchase(new SEPurchaseEventModel(orderId, payAmount, currencyType, payType, productId,
                productName, productNum, payStatus, failReason, customProperties));
    }

    /**
     * Track purchase with orderId, pay amount, currency type, product and pay status.
     */
    public void trackPurchase(SEPurchaseEventModel sePurchaseEventModel) {
        // Logs the whole model object; its text form in the log is whatever the model's toString
        // gives.
        OpenApiLogger.apiInvokedLog(TAG, "trackPurchase", new OpenApiLogger.ParamBuilder()
                .add("sePurchaseEventModel", sePurchaseEventModel));
        // Null guard; without it the factory call inside the queued task would receive null when
        // the task finally runs.
        if (sePurchaseEventModel == null) {
            SolarEngineLogger.warn(TAG, "sePurchaseEventModel is null, [trackPurchase] event will not be tracked.");
            return;
        }
        // The purchase event is built by the factory only when the runnable executes on the
        // track-event executor or from the waiting list.
        track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventPurchase(sePurchaseEventModel)));
    }

    /**
     * Track ab test shunt
     */
    public void trackABtestShunt(String experimentId, String experimentGroupID, int experimentStatus) {
        // No model and no null check: the experiment ID, group ID and status are captured as
        // given, even when an ID is null or empty.
        OpenApiLogger.apiInvokedLog(TAG, "trackABtestShunt", new OpenApiLogger.ParamBuilder()
                .add("experimentId", experimentId)
                .add("experimentGroupId", experimentGroupID)
                .add("experimentStatus", experimentStatus));
        // The three values are captured by the lambda at call time; since they are a String pair
        // and an int, later caller changes cannot affect them.
        track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventABtestShunt(experimentId, experimentGroupID, experimentStatus)));
    }

    /**
     * Track account register with registerType, status and custom properties.
     */
    @Deprecated
    public void trackAppRegister(String regType, String status, JSONObject customProperties) {
        // Deprecated string form of register tracking; it builds an SERegisterEventModel and
        // delegates, producing two log entries.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppRegister", new OpenApiLogger.ParamBuilder()
                .add("regType", regType)
                .add("status", status)
                .add("customProperties", customProperties));
        // Overload resolution picks the model-based trackAppRegister because the single argument
        // is an SERegisterEventModel.
        trackAppRegister(new SERegisterEventModel(regType, status, customProperties));
    }

    /**
     * Track account register with registerType, status and custom properties.
     */
    public void trackAppRegister(SERegisterEventModel seRegisterEventModel) {
        // Model-based register tracking; this is the entry the deprecated form ends in.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppRegister", new OpenApiLogger.ParamBuilder()
                .add("seRegisterEventModel", seRegisterEventModel));
        // A null model only logs a warning, so the register event is silently absent from
        // reporting.
        if (seRegisterEventModel == null) {
            SolarEngineLogger.warn(TAG, "seRegisterEventModel is null, [trackAppRegister] event will not be tracked.");
            return;
        }
        // The register event is created inside the queued task, after any wait for initialization.
        track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventRegister(seRegisterEventModel)));
    }

    /**
     * Track account login with login type, status and custom properties.
     */
    @Deprecated
    public void trackAppLogin(String loginType, String status, JSONObject customProperties) {
        // Deprecated string form of login tracking; the three values go into an SELoginEventModel
        // and the model method does the rest.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppLogin", new OpenApiLogger.ParamBuilder()
                .add("loginType", loginType)
                .add("status", status)
                .add("customProperties", customProperties));
        // Delegates to the model-based overload, which repeats the API log entry under the same
        // method name.
        trackAppLogin(new SELoginEventModel(loginType, status, customProperties));
    }

    /**
     * Track account login with login type, status and custom properties.
     */
    public void trackAppLogin(SELoginEventModel seLoginEventModel) {
        // Model-based login tracking; it reports a login event only and does not change the stored
        // account ID, which is the job of login(String).
        OpenApiLogger.apiInvokedLog(TAG, "trackAppLogin", new OpenApiLogger.ParamBuilder()
                .add("seLoginEventModel", seLoginEventModel));
        // Null guard mirrors the other model trackers: warn and return without queuing.
        if (seLoginEventModel == null) {
            SolarEngineLogger.warn(TAG, "seLoginEventModel is null, [trackAppLogin] event will not be tracked.");
            return;
        }
        // Routed through track(Runnable), so before init the login event waits in the same list as
        // other events.
        track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventLogin(seLoginEventModel)));
    }

    /**
     * Track order with order id, amount, currency type, payment type and status.
     */
    public void track(String orderId, double payAmount, String currencyType, String payType, String status, JSONObject customProperties) {
        // Six-argument order form with status as a String; this signature and the arity keep it
        // apart from the ten-argument purchase overload.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder()
                .add("orderId", orderId)
                .add("payAmount", payAmount)
                .add("currencyType", currencyType)
                .add("payType", payType)
                .add("status", status)
                .add("customProperties", customProperties));
        // Wraps the values in an SEOrderEventModel and delegates to trackOrder, which logs again.
        trackOrder(new SEOrderEventModel(orderId, payAmount, currencyType, payType, status, customProperties));
    }

    /**
     * Track order with order id, amount, currency type, payment type and status.
     */
    public void trackOrder(SEOrderEventModel seOrderEventModel) {
        // Model-based order tracking entry.
        OpenApiLogger.apiInvokedLog(TAG, "trackOrder", new OpenApiLogger.ParamBuilder()
                .add("seOrderEventModel", seOrderEventModel));
        // A null order model stops here with a warning; nothing is queued.
        if (seOrderEventModel == null) {
            SolarEngineLogger.warn(TAG, "seOrderEventModel is null, [trackOrder] event will not be tracked.");
            return;
        }
        // The order event is built by the factory inside the task that track(Runnable) runs or
        // parks.
        track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventOrder(seOrderEventModel)));
    }

    /**
     * Track ad click with adPlatform，mediationPlatform，adType，adNetworkADID
     */
    public void track(String adPlatform, String mediationPlatform, int adType, String adNetworkADID, JSONObject customProperties) {
        // Five-argument ad-click form; its first three parameter types match the nine-argument
        // impression overload, but the argument counts differ, so the two never clash.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder()
                .add("adPlatform", adPlatform)
                .add("mediationPlatform", mediationPlatform)
                .add("adType", adType)
                .add("adNetworkADID", adNetworkADID)
                .add("customProperties", customProperties));
        // Builds an SEAdClickEventModel and hands it to trackAdClick, which performs the null
        // check and queuing.
        trackAdClick(new SEAdClickEventModel(adPlatform, mediationPlatform, adType, adNetworkADID, customProperties));
    }

    /**
     * Track ad click with adPlatform，mediationPlatform，adType，adNetworkADID
     */
    public void trackAdClick(SEAdClickEventModel seAdClickEventModel) {
        // Model-based ad-click entry; also the path taken by the five-argument convenience form.
        OpenApiLogger.apiInvokedLog(TAG, "trackAdClick", new OpenApiLogger.ParamBuilder()
                .add("seAdClickEventModel", seAdClickEventModel));
        // Null click model is rejected with a warning before any task is created.
        if (seAdClickEventModel == null) {
            SolarEngineLogger.warn(TAG, "seAdClickEventModel is null, [trackAdClick] event will not be tracked.");
            return;
        }
        // The click event is created lazily inside the track runnable.
        track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAdClick(seAdClickEventModel)));
    }

    /**
     * Track attr data, for example adNetwork, account, campaign, offer and creative
     *
     * @param attributionPlatform 归因平台
     */
    public void track(String adNetwork, String subChannel, String adAccountId, String adAccountName, String adCampaignId,
                      String adCampaignName, String adOfferId, String adOfferName, String adCreativeId,
                      String adCreativeName, String attributionPlatform, JSONObject customProperties) {
        // Twelve-argument attribution form; all values, including attributionPlatform, are logged
        // before being packed into an SEAttrEventModel.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder()
                .add("adNetwork", adNetwork)
                .add("subChannel", subChannel)
                .add("adAccountId", adAccountId)
                .add("adAccountName", adAccountName)
                .add("adCampaignId", adCampaignId)
                .add("adCampaignName", adCampaignName)
                .add("adOfferId", adOfferId)
                .add("adOfferName", adOfferName)
                .add("adCreativeId", adCreativeId)
                .add("adCreativeName", adCreativeName)
                .add("attributionPlatform", attributionPlatform)
                .add("customProperties", customProperties));
        // Arguments go to the model constructor in the same order as this method's parameters.
        trackAttr(new SEAttrEventModel(adNetwork, subChannel, adAccountId, adAccountName,
                adCampaignId, adCampaignName, adOfferId, adOfferName, adCreativeId, adCreativeName,
                attributionPlatform, customProperties));
    }

    /**
     * Track attr data, for example adNetwork, account, campaign, offer and creative
     */
    public void trackAttr(SEAttrEventModel seAttrEventModel) {
        // Model-based attribution entry used by the twelve-argument form.
        OpenApiLogger.apiInvokedLog(TAG, "trackAttr", new OpenApiLogger.ParamBuilder()
                .add("seAttrEventModel", seAttrEventModel));
        // Null attribution model: warn and return, no event.
        if (seAttrEventModel == null) {
            SolarEngineLogger.warn(TAG, "seAttrEventModel is null, [trackAttr] event will not be tracked.");
            return;
        }
        // Attribution event is created by the factory when the queued task runs.
        track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAttr(seAttrEventModel)));
    }

    /**
     * Description: App view screen
     */
    public void trackAppViewScreen(Activity activity, JSONObject customProperties) {
        // Manual view-screen report for an Activity; the Activity and properties go into an
        // SEViewScreenModel and the model overload does the work.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppViewScreen", new OpenApiLogger.ParamBuilder()
                .add("activity", activity)
                .add("customProperties", customProperties));
        // Delegates to the model overload, giving a second log entry under trackAppViewScreen.
        trackAppViewScreen(new SEViewScreenModel(activity, customProperties));
    }

    /**
     * Description: App view screen
     */
    public void trackAppViewScreen(SEViewScreenModel seViewScreenModel) {
        // Model-based view-screen entry.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppViewScreen", new OpenApiLogger.ParamBuilder()
                .add("seViewScreenModel", seViewScreenModel));
        // Null model is rejected here; note that a null Activity inside a non-null model is not
        // checked by this class.
        if (seViewScreenModel == null) {
            SolarEngineLogger.warn(TAG, "seViewScreenModel is null, [trackAppViewScreen] event will not be tracked.");
            return;
        }
        // The literal false is the second factory argument for every view-screen event sent
        // through this public method.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventViewScreen(seViewScreenModel, false)));
    }

    /**
     * Description: App click
     */
    public void trackAppClick(View view, JSONObject customProperties) {
        // Manual click report for a View; the View and properties are wrapped in an
        // SEAppClickModel before delegation.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppClick", new OpenApiLogger.ParamBuilder()
                .add("view", view)
                .add("customProperties", customProperties));
        // Delegates to the model-based trackAppClick, which logs again and checks for null.
        trackAppClick(new SEAppClickModel(view, customProperties));
    }

    /**
     * Description: App click
     */
    public void trackAppClick(SEAppClickModel seAppClickModel) {
        // Model-based click entry.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppClick", new OpenApiLogger.ParamBuilder()
                .add("seAppClickModel", seAppClickModel));
        // Only the model is checked for null, not the View it carries.
        if (seAppClickModel == null) {
            SolarEngineLogger.warn(TAG, "seAppClickModel is null, [trackAppClick] event will not be tracked.");
            return;
        }
        // As with view screens, false is passed as the factory's second argument for every click
        // sent through this method.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppClick(seAppClickModel, false)));
    }

    /**
     * Description: App ReEngagement
     */
    public void trackAppReEngagement(SEAppReEngagementModel seAppReEngagementModel) {
        // Re-engagement has only a model-based form; there is no raw-argument overload.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppReEngagement", new OpenApiLogger.ParamBuilder()
                .add("seAppReEngagementModel", seAppReEngagementModel));
        // Null re-engagement model: warn and return.
        if (seAppReEngagementModel == null) {
            SolarEngineLogger.warn(TAG, "seAppReEngagementModel is null, [trackAppReEngagement] event will not be tracked.");
            return;
        }
        // The re-engagement event is built inside the track runnable.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppReEngagement(seAppReEngagementModel)));
    }

    /**
     * Track custom event.
     */
    public void track(String customEventName, JSONObject customEventData) {
        // Custom event without pre-event data; null is passed for preEventData.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder()
                .add("customEventName", customEventName)
                .add("customEventData", customEventData));
        // The SECustomEventModel constructor takes the name, then pre-event data, then custom
        // data, so null sits in the middle position here.
        track(new SECustomEventModel(customEventName, null, customEventData));
    }

    /**
     * Track custom event.
     */
    public void track(String customEventName, JSONObject customEventData, JSONObject preEventData) {
        // Custom event with both data objects; all three arguments are logged before the model is
        // built.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder()
                .add("customEventName", customEventName)
                .add("customEventData", customEventData)
                .add("preEventData", preEventData));
        // Order swap: preEventData goes second and customEventData third in the constructor, the
        // reverse of how this method lists them; keep this order when editing.
        track(new SECustomEventModel(customEventName, preEventData, customEventData));
    }

    /**
     * Track custom event.
     */
    public void track(SECustomEventModel customEventModel) {
        // Model-based custom event entry, shared by both convenience overloads above.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder()
                .add("seCustomEventModel", customEventModel));
        // A null model, including one coming from a caller that builds it directly, is rejected
        // with a warning.
        if (customEventModel == null) {
            SolarEngineLogger.warn(TAG, "seCustomEventModel is null, [CustomEvent] event will not be tracked.");
            return;
        }
        // The custom event is created by the factory only when the queued task runs.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventCustom(customEventModel)));
    }

    /**
     * Track first event.
     */
    public void trackFirstEvent(SEBaseFirstEventModel baseFirstEventModel) {
        // First-event tracking uses the base model type, so any subclass of SEBaseFirstEventModel
        // is accepted here.
        OpenApiLogger.apiInvokedLog(TAG, "trackFirstEvent", new OpenApiLogger.ParamBuilder()
                .add("seBaseFirstEventModel", baseFirstEventModel));
        // Null first-event model: warn and return.
        if (baseFirstEventModel == null) {
            SolarEngineLogger.warn(TAG, "seBaseFirstEventModel is null, [trackFirstEvent] event will not be tracked.");
            return;
        }
        // createSolarEngineEventFirst receives the model as passed, at the time the task runs.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventFirst(baseFirstEventModel)));
    }

    /**
     * user defined event
     */
    @Deprecated
    public void track(TrackEvent trackEvent) {
        // Deprecated entry for a caller-built TrackEvent.
        OpenApiLogger.apiInvokedLog(TAG, "track", new OpenApiLogger.ParamBuilder()
                .add("trackEvent", trackEvent));
        // Null event is rejected before any task is created.
        if (trackEvent == null) {
            SolarEngineLogger.warn(TAG, "trackEvent is null, [track] event will not be tracked.");
            return;
        }
        // The generic factory method createSolarEngineEvent is used here, unlike the typed factory
        // methods of the model-based trackers.
        track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEvent(trackEvent)));
    }

    /**
     * Creates a timer event and starts its timing
     */
    public TrackEvent createTimerEvent(String eventName, JSONObject eventData) {
        // Starts timing and returns an event object for later use with trackTimerEvent. An empty
        // or null name returns null at once, so callers must check the result before passing it
        // on.
        OpenApiLogger.apiInvokedLog(TAG, "createTimerEvent", new OpenApiLogger.ParamBuilder()
                .add("eventName", eventName)
                .add("eventData", eventData));
        // TextUtils.isEmpty treats null and "" alike, so both stop here without starting a timer.
        if (TextUtils.isEmpty(eventName)) {
            SolarEngineLogger.warn(TAG, "eventName is null, [createTimerEvent] event will not be tracked.");
            return null;
        }
        // eventStart repeats the empty-name check, logs its own API entry and, before init, defers
        // the start mark to the waiting list.
        eventStart(eventName);

        // The returned event carries the timer event type and the caller's data; no duration is
        // set yet, that happens in trackTimerEvent.
        return new TrackEvent(EventType.TRACK_EVENT_TYPE_TIMER_EVENT, eventName, null, null, eventData);
    }

    /**
     * User defined timer events
     */
    @Deprecated
    public void trackTimerEvent(TrackEvent trackEvent) {
        // Deprecated counterpart of createTimerEvent: it reads the elapsed time for the event's
        // name and sends the same TrackEvent object.
        OpenApiLogger.apiInvokedLog(TAG, "trackTimerEvent", new OpenApiLogger.ParamBuilder()
                .add("trackEvent", trackEvent));
        // Null event is rejected first, so getCustomEventName is never called on null.
        if (trackEvent == null) {
            SolarEngineLogger.warn(TAG, "trackEvent is null, [trackTimerEvent] event will not be tracked.");
            return;
        }
        String eventName = trackEvent.getCustomEventName();
        // The name read from the event is checked again because a caller may pass a TrackEvent
        // that was not made by createTimerEvent.
        if (TextUtils.isEmpty(eventName)) {
            SolarEngineLogger.warn(TAG, "eventName is null, [trackTimerEvent] event will not be tracked.");
            return;
        }
        // The duration is read here, in the calling thread and before any queuing, so its value is
        // fixed when this method is called, not when the event is sent.
        long duration = TimerEventManager.getDuration(eventName);
        // The queued task holds this same TrackEvent object, so setting a different duration on it
        // before the task runs changes what the task sees.
        trackEvent.setDuration(duration);
        // The timer event is built with createSolarEngineTimerEvent inside the track runnable.
        track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineTimerEvent(trackEvent)));
    }

    /**
     * Begin event timing
     */
    public void eventStart(String eventName) {
        // Records the start of a named timer; the empty-name check matches the one in
        // createTimerEvent.
        OpenApiLogger.apiInvokedLog(TAG, "eventStart", new OpenApiLogger.ParamBuilder()
                .add("eventName", eventName));
        // An empty name starts no timer, and a later eventFinish with that name is also rejected
        // by its own check.
        if (TextUtils.isEmpty(eventName)) {
            SolarEngineLogger.warn(TAG, "eventName is null, [eventStart] event will not be tracked.");
            return;
        }
        // After init the start mark is stored in the calling thread; before init it is queued, so
        // any time it records is taken when the waiting task runs, not when eventStart was called.
        if (SolarEngine.getInstance().isInitSuccess()) {
            TimerEventManager.addEventStart(eventName);
        } else {
            SolarEngine.getInstance().addWaitingTask(() -> {
                TimerEventManager.addEventStart(eventName);
            });
        }
    }

    /**
     * End event timing
     */
    public void eventFinish(String eventName, JSONObject jsonObject) {
        // Ends a named timer and sends it. A new TrackEvent is built here, so properties given
        // earlier to createTimerEvent are not included; only jsonObject is.
        OpenApiLogger.apiInvokedLog(TAG, "eventFinish", new OpenApiLogger.ParamBuilder()
                .add("eventName", eventName)
                .add("customProperties", jsonObject));
        // Empty or null names are rejected before any duration lookup.
        if (TextUtils.isEmpty(eventName)) {
            SolarEngineLogger.warn(TAG, "eventName is null, [eventFinish] event will not be tracked.");
            return;
        }
        TrackEvent trackEvent = new TrackEvent(EventType.TRACK_EVENT_TYPE_TIMER_EVENT, eventName, null, null, jsonObject);
        // getDuration is called immediately, even before init, while a matching eventStart may
        // still be sitting in the waiting list; in that case this lookup happens before the start
        // mark is recorded.
        long duration = TimerEventManager.getDuration(eventName);
        trackEvent.setDuration(duration);
        // Only the send is deferred through track(Runnable); the duration has already been stored
        // on the event.
        track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineTimerEvent(trackEvent)));
    }

    /**
     * User-property operations below each wrap one factory call in a Runnable and send it through
     * user(), so before init they are parked together with events.
     */
    public void userUpdate(JSONObject jsonObject) {
        OpenApiLogger.apiInvokedLog(TAG, "userUpdate", new OpenApiLogger.ParamBuilder()
                .add("properties", jsonObject));
        // trackUserSet receives the update event built by createSolarEngineEventUserUpdate when
        // the task runs; the caller's JSONObject is read at that time, not copied now.
        user(()->SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserUpdate(jsonObject)));
    }

    /**
     * Same route as userUpdate, with the init variant of the user event.
     */
    public void userInit(JSONObject jsonObject) {
        OpenApiLogger.apiInvokedLog(TAG, "userInit", new OpenApiLogger.ParamBuilder()
                .add("properties", jsonObject));
        // The event is built inside the task, so edits to jsonObject before it runs are included.
        user(()->SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserInit(jsonObject)));
    }

    /**
     * Same route as userUpdate, with the add variant built by createSolarEngineEventUserAdd.
     */
    public void userAdd(JSONObject jsonObject) {
        OpenApiLogger.apiInvokedLog(TAG, "userAdd", new OpenApiLogger.ParamBuilder()
                .add("properties", jsonObject));
        // As with the other user operations, the JSON object is captured by reference.
        user(()->SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserAdd(jsonObject)));
    }

    /**
     * Varargs: calling with no keys gives an empty array rather than null; the array is captured
     * as given, so changes to the caller's array before the task runs are seen by it.
     */
    public void userUnset(String... propertyKeys) {
        OpenApiLogger.apiInvokedLog(TAG, "userUnset", new OpenApiLogger.ParamBuilder()
                .add("keys", propertyKeys));
        // The unset event is built from the captured key array when the task executes.
        user(()->SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserUnset(propertyKeys)));
    }

    /**
     * Same route as userUpdate, with the append variant of the user event.
     */
    public void userAppend(JSONObject jsonObject) {
        OpenApiLogger.apiInvokedLog(TAG, "userAppend", new OpenApiLogger.ParamBuilder()
                .add("properties", jsonObject));
        // The caller's JSONObject is read when the task runs, not at call time.
        user(()->SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserAppend(jsonObject)));
    }

    /**
     * Of the user operations, only this one has a null check before queuing; the delete type is
     * passed to the factory unchanged.
     */
    public void userDelete(SEUserDeleteType seUserDeleteType) {
        OpenApiLogger.apiInvokedLog(TAG, "userDelete", new OpenApiLogger.ParamBuilder()
                .add("seUserDeleteType", seUserDeleteType));
        // A null delete type stops here with a warning and no task is created.
        if (seUserDeleteType == null) {
            SolarEngineLogger.warn(TAG, "seUserDeleteType is null, [userDelete] event will not be tracked.");
            return;
        }
        // The delete event goes through trackUserSet, like the other user operations.
        user(()->SolarEngine.getInstance().getTrackManager().trackUserSet(SolarEngineEventFactory.createSolarEngineEventUserDelete(seUserDeleteType)));
    }

    /**
     * Set the visitorID
     */
    public void setVisitorID(String visitorID) {
        // Identity setters use the second readiness flag, isSharedPreferenceSuccess, instead of
        // init success: once stored preferences are ready the value is written in the calling
        // thread, otherwise the write is queued with addSharedPreferenceWaitingTask.
        OpenApiLogger.apiInvokedLog(TAG, "setVisitorID", new OpenApiLogger.ParamBuilder()
                .add("visitorID", visitorID));
        // The visitor ID itself is not checked, so null or empty values reach
        // SolarEngine.setVisitorID.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().setVisitorID(visitorID);
        } else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().setVisitorID(visitorID);
            });
        }
    }

    /**
     * Obtaining visitorID locally
     *
     * @return visitorID
     */
    public String getVisitorID() {
        // Returns an empty string, not null, while preferences are not ready, so a value set just
        // before through the queued path is not yet readable, and callers cannot tell an unset ID
        // from a not-ready store.
        OpenApiLogger.apiInvokedLog(TAG, "getVisitorID");
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            return  SolarEngine.getInstance().getVisitorID();
        }
        return "";
    }

    /**
     * Use accountID as a unique identification
     */
    public void login(String accountID) {
        // Stores the account ID through SolarEngine.login; this uses the preference gate, not the
        // init gate, and reports no login event by itself.
        OpenApiLogger.apiInvokedLog(TAG, "login", new OpenApiLogger.ParamBuilder()
                .add("accountID", accountID));
        // When the preferences are ready the login runs synchronously in the caller's thread.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().login(accountID);
        } else {
            // Before the preferences are ready the account ID is captured and applied when the
            // preference waiting tasks run.
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().login(accountID);
            });
        }
    }

    /**
     * Obtaining accountID locally
     *
     * @return accountID
     */
    public String getAccountID() {
        // Like getVisitorID, this yields an empty string instead of null until the preferences are
        // ready.
        OpenApiLogger.apiInvokedLog(TAG, "getAccountID");
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            return SolarEngine.getInstance().getAccountID();
        }
        return "";
    }

    /**
     * Clear accountID locally
     */
    public void logout() {
        // Clears the stored account ID under the same preference gate as login.
        OpenApiLogger.apiInvokedLog(TAG, "logout");
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().logout();
        } else {
            // The method reference evaluates SolarEngine.getInstance() now and binds that
            // receiver, whereas the lambdas elsewhere call getInstance when they run; for the
            // singleton both give the same object.
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(SolarEngine.getInstance()::logout);
        }
    }

    /**
     * set up super properties
     */
    public void setSuperProperties(Context context, String key, int value) {
        // Typed super-property setters all follow this pattern; each one differs only in the value
        // type passed to the super-property store.
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder()
                .add("key", key)
                .add("value", value));
        // When preferences are ready the value is written in the calling thread; otherwise key and
        // value are captured for a queued write.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        } else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
            });
        }
    }

    /**
     * set up super properties
     */
    public void setSuperProperties(Context context, String key, long value) {
        // long overload; the primitive value is copied into the lambda, so nothing the caller does
        // later can change it.
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder()
                .add("key", key)
                .add("value", value));
        // Same preference gate as the int overload.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        } else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
            });
        }
    }

    /**
     * set up super properties
     */
    public void setSuperProperties(Context context, String key, float value) {
        // float overload; overload resolution picks it for float arguments, while a plain decimal
        // literal selects the double form.
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder()
                .add("key", key)
                .add("value", value));
        // Same preference gate; the write reaches the same super-property store.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        } else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
            });
        }
    }

    /**
     * set up super properties
     */
    public void setSuperProperties(Context context, String key, double value) {
        // double overload, picked for double values and decimal literals.
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder()
                .add("key", key)
                .add("value", value));
        // Same preference gate and store as the other typed setters.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        } else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
            });
        }
    }

    /**
     * set up super properties
     */
    public void setSuperProperties(Context context, String key, boolean value) {
        // boolean overload; the value is copied into the queued lambda at call time.
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder()
                .add("key", key)
                .add("value", value));
        // Same preference gate; written directly once preferences are ready.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        } else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
            });
        }
    }

    /**
     * set up super properties
     */
    public void setSuperProperties(Context context, String key, String value) {
        // String overload; the key and value are captured as references, which for immutable
        // Strings is the same as a copy.
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder()
                .add("key", key)
                .add("value", value));
        // Same preference gate as the other typed setters.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        } else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
            });
        }
    }

    /**
     * set up super properties
     */
    public void setSuperProperties(Context context, String key, JSONArray value) {
        // JSONArray overload; the lambda holds the caller's array, so edits made to it before the
        // queued write runs are included.
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder()
                .add("key", key)
                .add("value", value));
        // Same preference gate; the array reference is passed to the store unchanged.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        } else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
            });
        }
    }

    /**
     * set up super properties
     */
    public void setSuperProperties(Context context, String key, JSONObject value) {
        // JSONObject overload; as with JSONArray, the caller's object is held by reference until
        // the queued write runs.
        OpenApiLogger.apiInvokedLog(TAG, "setSuperProperties", new OpenApiLogger.ParamBuilder()
                .add("key", key)
                .add("value", value));
        // Same preference gate; the object reference is handed to the store as given.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
        } else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().getSuperProperty().setSuperProperties(key, value);
            });
        }
    }

    /**
     * 删除某些属性的设置
     */
    public void unsetSuperProperty(Context context, String key) {
        // Removes one super-property key under the preference gate; the key is not checked for
        // null or empty.
        OpenApiLogger.apiInvokedLog(TAG, "unsetSuperProperty", new OpenApiLogger.ParamBuilder()
                .add("key", key));
        // Ready preferences remove the key at once in the calling thread.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getSuperProperty().unsetSuperProperty(key);
        } else {
            // Otherwise the removal is queued with the same preference waiting list as the
            // setters.
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().getSuperProperty().unsetSuperProperty(key);
            });
        }
    }

    /**
     * 删除所有属性的设置
     */
    public void clearSuperProperties(Context context) {
        // Clears every super property; only the clear request is queued, no list of keys is
        // captured.
        OpenApiLogger.apiInvokedLog(TAG, "clearSuperProperties");
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            // Runs in the calling thread when the preference store is ready.
            SolarEngine.getInstance().getSuperProperty().clearSuperProperties();
        } else {
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().getSuperProperty().clearSuperProperties();
            });
        }
    }

    /**
     * set up gaid
     */
    public void setGaid(String gaid) {
        // The advertising ID goes straight to SolarEngine without either readiness gate, so it is
        // applied at once whether or not init or preferences are ready.
        OpenApiLogger.apiInvokedLog(TAG, "setGaid", new OpenApiLogger.ParamBuilder()
                .add("gaid", gaid));
        SolarEngine.getInstance().setGaid(gaid);
    }

    /**
     * set up preset event properties
     */
    public void setPresetEventProperties(PresetEventType presetEventType, JSONObject customProperties) {
        // Sets extra properties for one preset event type, under the preference gate.
        OpenApiLogger.apiInvokedLog(TAG, "setPresetEventProperties", new OpenApiLogger.ParamBuilder()
                .add("presetEventType", presetEventType)
                .add("customProperties", customProperties));
        // A null type is rejected; a null customProperties object is still passed on.
        if (presetEventType == null) {
            SolarEngineLogger.warn(TAG, "presetEventType is null, [setPresetEventProperties] event will not be tracked.");
            return;
        }
        // Ready preferences store the properties at once, keyed by presetEventType.
        if (SolarEngine.getInstance().isSharedPreferenceSuccess()) {
            SolarEngine.getInstance().getPresetEventProperty().setPresetEventProperties(presetEventType, customProperties);
        } else {
            // Otherwise the type and properties are captured for a queued write.
            SolarEngine.getInstance().addSharedPreferenceWaitingTask(() -> {
                SolarEngine.getInstance().getPresetEventProperty().setPresetEventProperties(presetEventType, customProperties);
            });
        }
    }

    /**
     * 设置渠道
     */
    public void setChannel(String channel) {
        // The channel is passed straight to SolarEngine with no readiness gate and no check on the
        // value.
        OpenApiLogger.apiInvokedLog(TAG, "setChannel", new OpenApiLogger.ParamBuilder()
                .add("channel", channel));
        SolarEngine.getInstance().setChannel(channel);
    }

    /**
     * Records whether the user is in the GDPR area; the value is applied immediately, without a
     * readiness gate.
     */
    public void setGDPRArea(boolean isGDPRArea) {
        OpenApiLogger.apiInvokedLog(TAG, "setGDPRArea", new OpenApiLogger.ParamBuilder()
                .add("isGDPRArea", isGDPRArea));
        // When SolarEngineUtils.isCN() is true a warning is logged, but the flag is still passed
        // on; the check only adds a log line.
        if (SolarEngineUtils.isCN()) {
            SolarEngineLogger.warn(TAG, "isGDPRArea is true, CN invalid configuration");
        }
        SolarEngine.getInstance().setGDPRArea(isGDPRArea);
    }

    /**
     * Reads the distinct ID from SolarEngine's distinct-ID manager directly, with no readiness
     * check and no empty-string fallback.
     */
    public String getDistinctId() {
        OpenApiLogger.apiInvokedLog(TAG, "getDistinctId");
        return SolarEngine.getInstance().getDistinctIDManager().getDistinctID();
    }

    /**
     * Returns the attribution data held by SolarEngine's attribution manager at the moment of the
     * call; there is no waiting or callback here.
     */
    public JSONObject getAttribution() {
        OpenApiLogger.apiInvokedLog(TAG, "getAttribution");
        return SolarEngine.getInstance().getAttributionManager().getAttributionData();
    }

    /**
     * Installs the JavaScript bridge on a platform WebView; a null argument is rejected with a
     * warning.
     */
    public void setJsBridge(WebView webview) {
        OpenApiLogger.apiInvokedLog(TAG, "setJsBridge", new OpenApiLogger.ParamBuilder()
                .add("webView", webview));
        if (webview == null) {
            SolarEngineLogger.warn(TAG, "webView is null, setJsBridge will not work.");
            return;
        }
        // The WebView is handed to NativeInteractiveH5Util.setNativeJsBridge in the calling
        // thread.
        NativeInteractiveH5Util.setNativeJsBridge(webview);
    }

    /**
     * Accepts any Object and passes it to setX5JsBridge without checking its type here; a null
     * literal argument resolves to the WebView overload, because WebView is the more specific
     * parameter type.
     */
    public void setJsBridge(Object x5webview) {
        OpenApiLogger.apiInvokedLog(TAG, "setJsBridge", new OpenApiLogger.ParamBuilder()
                .add("x5WebView", x5webview));
        if (x5webview == null) {
            SolarEngineLogger.warn(TAG, "x5WebView is null, setJsBridge will not work.");
            return;
        }
        // Only the null check above is applied before the object is handed on.
        NativeInteractiveH5Util.setX5JsBridge(x5webview);
    }

    /**
     * 开启无埋点功能
     */
    public void enableAutoTrack() {
        // Auto-track switches go straight to AutoTrackManager with no readiness gate, so they take
        // effect regardless of init or preference state.
        OpenApiLogger.apiInvokedLog(TAG, "enableAutoTrack");
        AutoTrackManager.getInstance().enableAutoTrack();
    }

    /**
     * 关闭无埋点功能
     */
    public void disableAutoTrack() {
        // Turns off the auto-track master switch held by AutoTrackManager.
        OpenApiLogger.apiInvokedLog(TAG, "disableAutoTrack");
        AutoTrackManager.getInstance().disableAutoTrack();
    }

    /**
     * 开启App Click事件上报功能
     */
    public void enableAutoTrackAppClick() {
        // Enables automatic click events, as a separate switch from the master one.
        OpenApiLogger.apiInvokedLog(TAG, "enableAutoTrackAppClick");
        AutoTrackManager.getInstance().enableAutoTrackAppClick();
    }

    /**
     * 关闭 App Click 事件上报功能
     */
    public void disableAutoTrackAppClick() {
        // Disables automatic click events only.
        OpenApiLogger.apiInvokedLog(TAG, "disableAutoTrackAppClick");
        AutoTrackManager.getInstance().disableAutoTrackAppClick();
    }

    /**
     * 开启 ApViewScreen 事件上报功能
     */
    public void enableAutoTrackApViewScreen() {
        // Enables automatic view-screen events, as a separate switch from the click one.
        OpenApiLogger.apiInvokedLog(TAG, "enableAutoTrackApViewScreen");
        AutoTrackManager.getInstance().enableAutoTrackApViewScreen();
    }

    /**
     * 关闭 ApViewScreen 事件上报功能
     */
    public void disableAutoTrackApViewScreen() {
        // Disables automatic view-screen events only.
        OpenApiLogger.apiInvokedLog(TAG, "disableAutoTrackApViewScreen");
        AutoTrackManager.getInstance().disableAutoTrackApViewScreen();
    }

    /**
     * 指定不追踪的activity
     */
    public void ignoreAutoTrackActivity(Class<?> ignoredActivity) {
        // Excludes one Activity class from auto-tracking; a null class is rejected with a warning.
        OpenApiLogger.apiInvokedLog(TAG, "ignoreAutoTrackActivity", new OpenApiLogger.ParamBuilder()
                .add("ignoredActivity", ignoredActivity));
        if (ignoredActivity == null) {
            SolarEngineLogger.warn(TAG, "ignoredActivity is null, ignoreAutoTrackActivity will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreAutoTrackActivity(ignoredActivity);
    }

    /**
     * 恢复activity的自动化追踪
     */
    public void restoreAutoTrackActivity(Class<?> restoredActivity) {
        // Restores a previously ignored Activity class; a null class is rejected the same way.
        OpenApiLogger.apiInvokedLog(TAG, "restoreAutoTrackActivity", new OpenApiLogger.ParamBuilder()
                .add("restoredActivity", restoredActivity));
        if (restoredActivity == null) {
            SolarEngineLogger.warn(TAG, "restoredActivity is null, restoreAutoTrackActivity will not work.");
            return;
        }
        AutoTrackManager.getInstance().restoreAutoTrackActivity(restoredActivity);
    }

    /**
     * 指定不追踪的activities
     */
    public void ignoreAutoTrackActivities(List<Class<?>> ignoredActivities) {
        // Batch form of ignoreAutoTrackActivity.
        OpenApiLogger.apiInvokedLog(TAG, "ignoreAutoTrackActivities", new OpenApiLogger.ParamBuilder()
                .add("ignoredActivities", ignoredActivities));
        // Both null and empty lists are rejected with the same warning, so an empty list never
        // reaches AutoTrackManager.
        if (ignoredActivities == null || ignoredActivities.isEmpty()) {
            SolarEngineLogger.warn(TAG, "ignoredActivities is null, ignoreAutoTrackActivities will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreAutoTrackActivities(ignoredActivities);
    }

    /**
     * 恢复activities的自动化追踪
     */
    public void restoreAutoTrackActivities(List<Class<?>> restoredActivities) {
        // Batch form of restoreAutoTrackActivity.
        OpenApiLogger.apiInvokedLog(TAG, "restoreAutoTrackActivities", new OpenApiLogger.ParamBuilder()
                .add("restoredActivities", restoredActivities));
        // As with the ignore list, null and empty lists are rejected before AutoTrackManager is
        // called.
        if (restoredActivities == null || restoredActivities.isEmpty()) {
            SolarEngineLogger.warn(TAG, "restoredActivities is null, restoreAutoTrackActivities will not work.");
            return;
        }
        AutoTrackManager.getInstance().restoreAutoTrackActivities(restoredActivities);
    }

    /**
     * 指定不追踪的view类型对应的view
     */
    public void ignoreViewType(Class<?> viewType) {
        // Excludes every view of the given class from auto-tracking; null is rejected.
        OpenApiLogger.apiInvokedLog(TAG, "ignoreViewType", new OpenApiLogger.ParamBuilder()
                .add("ignoredViewType", viewType));
        if (viewType == null) {
            SolarEngineLogger.warn(TAG, "ignoredViewType is null, ignoreViewType will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreViewType(viewType);
    }

    /**
     * 恢复view类型对应的view的自动化追踪
     */
    public void restoreViewType(Class<?> viewType) {
        // Reverses ignoreViewType for the given class; null is rejected.
        OpenApiLogger.apiInvokedLog(TAG, "restoreViewType", new OpenApiLogger.ParamBuilder()
                .add("restoredViewType", viewType));
        if (viewType == null) {
            SolarEngineLogger.warn(TAG, "restoredViewType is null, restoreViewType will not work.");
            return;
        }
        AutoTrackManager.getInstance().restoreViewType(viewType);
    }

    /**
     * 指定不追踪的view
     */
    public void ignoreView(View view) {
        // Excludes one View instance from auto-tracking.
        OpenApiLogger.apiInvokedLog(TAG, "ignoreView", new OpenApiLogger.ParamBuilder()
                .add("ignoredView", view));
        if (view == null) {
            SolarEngineLogger.warn(TAG, "ignoredView is null, ignoreView will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreView(view);
    }

    /**
     * 恢复view的自动化追踪
     */
    public void restoreView(View view) {
        // Re-enables auto-tracking for one View instance.
        OpenApiLogger.apiInvokedLog(TAG, "restoreView", new OpenApiLogger.ParamBuilder()
                .add("restoredView", view));
        if (view == null) {
            SolarEngineLogger.warn(TAG, "restoredView is null, restoreView will not work.");
            return;
        }
        AutoTrackManager.getInstance().restoreView(view);
    }

    /**
     * 给自定义控件设置ID
     */
    public void setViewId(View view, String viewID) {
        // Attaches a caller-chosen ID to a View for auto-tracking.
        OpenApiLogger.apiInvokedLog(TAG, "setViewId", new OpenApiLogger.ParamBuilder()
                .add("view", view)
                .add("viewId", viewID));
        // Only the view is checked; viewID is passed on even when null or empty.
        if (view == null) {
            SolarEngineLogger.warn(TAG, "view is null, setViewId will not work.");
            return ;
        }
        AutoTrackManager.getInstance().setViewId(view, viewID);
    }

    /**
     * 设置自定义控件的属性
     */
    public void setViewProperties(View view, JSONObject properties) {
        // Attaches custom properties to a View for auto-tracked events.
        OpenApiLogger.apiInvokedLog(TAG, "setViewProperties", new OpenApiLogger.ParamBuilder()
                .add("view", view)
                .add("customProperties", properties));
        // Only the view is checked; a null properties object is still passed to AutoTrackManager.
        if (view == null) {
            SolarEngineLogger.warn(TAG, "view is null, setViewProperties will not work.");
            return;
        }
        AutoTrackManager.getInstance().setViewProperties(view, properties);
    }

    /**
     * 获取预置属性
     *
     * @return JSONObject
     */
    public JSONObject getPresetProperties() {
        // Returns the preset properties straight from SolarEngine, without a readiness gate.
        OpenApiLogger.apiInvokedLog(TAG, "getPresetProperties");
        return SolarEngine.getInstance().getPresetProperties();
    }


    /**
     * 立即上报事件
     */
    public void reportEventImmediately() {
        // Asks the event library to send its buffered events now.
        OpenApiLogger.apiInvokedLog(TAG, "reportEventImmediately");
        // There is no waiting-task fallback here: before init succeeds the request only logs an
        // error, so an early flush has no effect and would need to be repeated after
        // initialization.
        if (SolarEngine.getInstance().isInitSuccess()) {
            SolarEngine.getInstance().getEventLibrary().flush();
        } else {
            SolarEngineLogger.error(TAG, "SolarEngine SDK init is false");
        }
    }

    /**
     * Description: set the SDK source
     */
    public void setSeSdkSource(SeSdkSource seSdkSource) {
        // Records which SDK source the calls come from; passed straight through with no gate.
        OpenApiLogger.apiInvokedLog(TAG, "setSeSdkSource", new OpenApiLogger.ParamBuilder()
                .add("seSdkSource", seSdkSource));
        SolarEngine.getInstance().setSDKSource(seSdkSource);
    }

    /**
     * Description: 处理DeepLink
     */
    public void appDeeplinkOpenURI(Uri uri) {
        // Hands an opened deep-link URI to SolarEngine.analysisUri.
        OpenApiLogger.apiInvokedLog(TAG, "appDeeplinkOpenURI", new OpenApiLogger.ParamBuilder()
                .add("uri", uri));
        // The URI is parsed on the common executor rather than the track-event one; before init
        // the parse is queued, so deep-link handling waits for initialization.
        Runnable runnable = ()-> SolarEngine.getInstance().analysisUri(uri);

        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Description: The immediate callback DeepLink
     */
    public void setDeepLinkCallback(DeepLinkCallBack deepLinkCallBack) {
        // The callback is stored right away, with no gate, so it is in place before any queued
        // deep-link parse runs.
        OpenApiLogger.apiInvokedLog(TAG, "setDeepLinkCallback", new OpenApiLogger.ParamBuilder()
                .add("callback", deepLinkCallBack));
        SolarEngine.getInstance().setDeepLinkCallBack(deepLinkCallBack);
    }

    /**
     * Description: Delayed callback DeepLink
     */
    @Deprecated
    public void setDelayDeepLinkCallback(DelayDeepLinkCallback delayDeepLinkCallback) {
        // Deprecated delayed deep-link callback; stored directly like the other callbacks.
        OpenApiLogger.apiInvokedLog(TAG, "setDelayDeepLinkCallback", new OpenApiLogger.ParamBuilder()
                .add("callback", delayDeepLinkCallback));
        SolarEngine.getInstance().setDelayDeepLinkCallback(delayDeepLinkCallback);
    }

    /**
     * Description: Delayed callback DeferredDeepLink
     */
    public void setDeferredDeepLinkCallback(DeferredDeepLinkCallback deferredDeepLinkCallback) {
        // Deferred deep-link callback; stored directly on SolarEngine without a readiness check.
        OpenApiLogger.apiInvokedLog(TAG, "setDeferredDeepLinkCallback", new OpenApiLogger.ParamBuilder()
                .add("callback", deferredDeepLinkCallback));
        SolarEngine.getInstance().setDeferredDeepLinkCallback(deferredDeepLinkCallback);
    }

    /**
     * Track ADButtonClick
     */
    public void trackAppAdButtonClick(SEAppAdButtonClickModel model) {
        // In-app ad button click; like the other game and ad events below it, this one has a
        // two-stage dispatch.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdButtonClick", new OpenApiLogger.ParamBuilder()
                .add("appAdButtonClickModel", model));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appAdButtonClickModel is null, [trackAppAdButtonClick] event will not be tracked.");
            return;
        }
        // The outer runnable runs on the common executor or from the waiting list; when it runs it
        // calls track(Runnable), which checks isInitSuccess again and either submits the inner
        // send to the track-event executor or queues it.
        Runnable runnable = ()-> track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppAdButtonClick(model)));
        // First stage: before init the outer runnable is parked, so the event is built only after
        // initialization.
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track ADShowStart
     */
    public void trackAppAdShowStart(SEAppAdShowStartModel model) {
        // Ad show start; it records the start time before any queuing and then sends the event
        // through the two-stage dispatch.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdShowStart", new OpenApiLogger.ParamBuilder()
                .add("appAdShowStartModel", model));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appAdShowStartModel is null, [trackAppAdShowStart] event will not be tracked.");
            return;
        }

        // 统一管理广告展示开始时间，使用ad_unique_id作为唯一标识
        String uniqueId = model.getProperties().optString("_ad_unique_id", "");
        // The start is recorded synchronously at call time, before any readiness check, so it
        // reflects when the call was made even if the event itself is queued until init; a missing
        // _ad_unique_id gives an empty key that all such calls share.
        AdDurationManager.getInstance().recordAdShowStart(uniqueId);

        // Same two-stage dispatch as the button click: common executor first, then
        // track(Runnable).
        Runnable runnable = ()-> track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppAdShowStart(model)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track ADShowEnd
     */
    public void trackAppAdShowEnd(SEAppAdShowEndModel model) {
        // Ad show end. When a positive duration is found for the ad's unique ID, the model is
        // rebuilt so that it carries that duration before being sent.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdShowEnd", new OpenApiLogger.ParamBuilder()
                .add("appAdShowEndModel", model));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appAdShowEndModel is null, [trackAppAdShowEnd] event will not be tracked.");
            return;
        }

        // 根据ad_unique_id从管理器获取广告展示时长
        JSONObject customProps = model.getProperties();
        // The same key and default as in trackAppAdShowStart are used, so start and end pair up
        // only when both models carry the same _ad_unique_id.
        String uniqueId = customProps.optString("_ad_unique_id", "");

        // calculateAdDuration pairs this end with the start recorded by trackAppAdShowStart under
        // the same ID; its result decides whether the model is rebuilt.
        long adShowDuration = AdDurationManager.getInstance().calculateAdDuration(uniqueId);

        // Only a positive duration rebuilds the model; zero or negative leaves the caller's model
        // unchanged. For example, a result of 0 sends the original model, while a result of 1500
        // sends a rebuilt one carrying 1500.
        if (adShowDuration > 0) {
            // 直接从customProps获取其他参数列表
            try {
                // 从customProps构建新的SEAppAdShowEndModel
                Result result = Result.fromString(customProps.optString("_result", ""));


                // The rebuilt model takes ad type, position type, position and result from the
                // underscore-prefixed keys of getProperties, defaulting to 0 or an empty string
                // when a key is absent, and keeps the caller's custom properties; InternalBuilder
                // supplies withAdShowDuration.
                model = new SEAppAdShowEndModel.InternalBuilder()
                        .withAdType(customProps.optInt("_ad_type", 0))
                        .withAdPositionType(customProps.optString("_ad_position_type", ""))
                        .withAdPosition(customProps.optString("_ad_position", ""))
                        .withResult(result)
                        .withAdShowDuration(adShowDuration) // 使用 InternalBuilder 的 withAdShowDuration 方法
                        .withCustomProperties(model.getCustomProperties())
                        .build();
            } catch (IllegalArgumentException e) {
                // When Result.fromString rejects the stored _result text with
                // IllegalArgumentException, the same model is built with Result.SUCCESS instead;
                // only that exception type is caught, any other leaves this method.
                SolarEngineLogger.warn(TAG, "Invalid result string, using default result: " + e.getMessage());
                // 如果 Result.fromString 方法抛出异常，使用默认值
                model = new SEAppAdShowEndModel.InternalBuilder()
                        .withAdType(customProps.optInt("_ad_type", 0))
                        .withAdPositionType(customProps.optString("_ad_position_type", ""))
                        .withAdPosition(customProps.optString("_ad_position", ""))
                        .withResult(Result.SUCCESS) // 默认使用成功结果
                        .withAdShowDuration(adShowDuration) // 使用 InternalBuilder 的 withAdShowDuration 方法
                        .withCustomProperties(model.getCustomProperties())
                        .build();
            }
        }

        // model may be reassigned above, so it is not effectively final and cannot be captured by
        // a lambda; this final copy is what the queued task sends.
        final SEAppAdShowEndModel finalModel = model;
        // Same two-stage dispatch as the other ad events, using whichever model was chosen above.
        Runnable runnable = ()-> track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppAdShowEnd(finalModel)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track UpdateLevel
     */
    public void trackAppUpdateLevel(SEAppUpdateLevelModel model) {
        // Level update; no extra processing, just the null check and the two-stage dispatch.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppUpdateLevel", new OpenApiLogger.ParamBuilder()
                .add("appUpdateLevelModel", model));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appUpdateLevelModel is null, [trackAppUpdateLevel] event will not be tracked.");
            return;
        }
        // Outer task on the common executor, inner send through track(Runnable).
        Runnable runnable = ()-> track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppUpdateLevel(model)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track StartPlay
     */
    public void trackAppStartPlay(SEAppStartPlayModel model) {
        // Start of play; same shape as trackAppUpdateLevel.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppStartPlay", new OpenApiLogger.ParamBuilder()
                .add("appStartPlayModel", model));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appStartPlayModel is null, [trackAppStartPlay] event will not be tracked.");
            return;
        }
        // The start-play event is built only when the inner runnable executes.
        Runnable runnable = ()-> track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppStartPlay(model)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track EndPlay
     */
    public void trackAppEndPlay(SEAppEndPlayModel model) {
        // End of play; unlike ad show end, no duration is computed here.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppEndPlay", new OpenApiLogger.ParamBuilder()
                .add("appEndPlayModel", model));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appEndPlayModel is null, [trackAppEndPlay] event will not be tracked.");
            return;
        }
        // Same two-stage dispatch; the model is sent as given.
        Runnable runnable = ()-> track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppEndPlay(model)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track GetCoins
     */
    public void trackAppGetCoins(SEAppGetCoinsModel model) {
        // Coins gained; model passed through unchanged.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppGetCoins", new OpenApiLogger.ParamBuilder()
                .add("appGetCoinsModel", model));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appGetCoinsModel is null, [trackAppGetCoins] event will not be tracked.");
            return;
        }
        // Outer task queued or run on the common executor, inner send through track.
        Runnable runnable = ()-> track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppGetCoins(model)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track CostCoins
     */
    public void trackAppCostCoins(SEAppCostCoinsModel model) {
        // Coins spent; same shape as trackAppGetCoins.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppCostCoins", new OpenApiLogger.ParamBuilder()
                .add("appCostCoinsModel", model));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appCostCoinsModel is null, [trackAppCostCoins] event will not be tracked.");
            return;
        }
        // Same two-stage dispatch as the other game events.
        Runnable runnable = ()-> track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppCostCoins(model)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track GameInitInfo
     */
    public void trackAppGameInitInfo(SEAppGameInitInfoModel model) {
        // Game initial info; same null check and dispatch as the other game events.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppGameInitInfo", new OpenApiLogger.ParamBuilder()
                .add("appGameInitInfoModel", model));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appGameInitInfoModel is null, [trackAppGameInitInfo] event will not be tracked.");
            return;
        }
        // The game-init event is built by the factory inside the inner runnable.
        Runnable runnable = ()-> track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppGameInitInfo(model)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track AchieveLevel
     */
    public void trackAppAchieveLevel(SEAppAchieveLevelModel model) {
        // Level achieved; same pattern as trackAppUpdateLevel.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAchieveLevel", new OpenApiLogger.ParamBuilder()
                .add("appAchieveLevelModel", model));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appAchieveLevelModel is null, [trackAppAchieveLevel] event will not be tracked.");
            return;
        }
        // Two-stage dispatch through the common executor and then track(Runnable).
        Runnable runnable = ()-> track(()->SolarEngine.getInstance().getTrackManager().trackEvent(SolarEngineEventFactory.createSolarEngineEventAppAchieveLevel(model)));
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    //************************************************投放Sdk中的埋点方法************************************************//
    /**
     *  Track ADButtonClick with strategy
     */
    public void trackAppAdButtonClick(SEAppAdButtonClickModel model, StrategyBuilder strategy) {
        // The strategy overloads hand the model and strategy to SolarEnginePartnerManager instead
        // of the track manager; the strategy is not null-checked here and there is no second
        // track() stage, so each task runs once on the common executor.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdButtonClick", new OpenApiLogger.ParamBuilder()
                .add("appAdButtonClickModel", model)
                .add("strategy", strategy));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appAdButtonClickModel is null, [trackAppAdButtonClick] event will not be tracked.");
            return;
        }
        // The partner manager receives both objects when the task runs, either at once on the
        // common executor or after init from the waiting list.
        Runnable runnable = ()-> SolarEnginePartnerManager.getInstance().trackAppAdButtonClick(model, strategy);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track ADShowStart with strategy
     */
    public void trackAppAdShowStart(SEAppAdShowStartModel model, StrategyBuilder strategy) {
        // Strategy form of ad show start.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdShowStart", new OpenApiLogger.ParamBuilder()
                .add("appAdShowStartModel", model)
                .add("strategy", strategy));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appAdShowStartModel is null, [trackAppAdShowStart] event will not be tracked.");
            return;
        }
        // Unlike the one-argument form, this does not record a start time in AdDurationManager, so
        // a later one-argument trackAppAdShowEnd cannot pair with it through this path.
        Runnable runnable = ()-> SolarEnginePartnerManager.getInstance().trackAppAdShowStart(model, strategy);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     *  Track ADShowEnd with strategy
     */
    public void trackAppAdShowEnd(SEAppAdShowEndModel model, StrategyBuilder strategy) {
        // Strategy form of ad show end.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppAdShowEnd", new OpenApiLogger.ParamBuilder()
                .add("appAdShowEndModel", model)
                .add("strategy", strategy));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appAdShowEndModel is null, [trackAppAdShowEnd] event will not be tracked.");
            return;
        }
        // This overload neither reads AdDurationManager nor rebuilds the model; the model goes to
        // the partner manager as given.
        Runnable runnable = ()-> SolarEnginePartnerManager.getInstance().trackAppAdShowEnd(model, strategy);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     *  Track UpdateLevel with strategy
     */
    public void trackAppUpdateLevel(SEAppUpdateLevelModel model, StrategyBuilder strategy) {
        // Strategy form of level update; only the model is null-checked.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppUpdateLevel", new OpenApiLogger.ParamBuilder()
                .add("appUpdateLevelModel", model)
                .add("strategy", strategy));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appUpdateLevelModel is null, [trackAppUpdateLevel] event will not be tracked.");
            return;
        }
        // Delegates to the partner manager on the common executor or after init.
        Runnable runnable = ()-> SolarEnginePartnerManager.getInstance().trackAppUpdateLevel(model, strategy);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track StartPlay with strategy
     */
    public void trackAppStartPlay(SEAppStartPlayModel model, StrategyBuilder strategy) {
        // Strategy form of start of play.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppStartPlay", new OpenApiLogger.ParamBuilder()
                .add("appStartPlayModel", model)
                .add("strategy", strategy));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appStartPlayModel is null, [trackAppStartPlay] event will not be tracked.");
            return;
        }
        // The model and strategy are captured now and passed to the partner manager when the task
        // runs.
        Runnable runnable = ()-> SolarEnginePartnerManager.getInstance().trackAppStartPlay(model, strategy);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track EndPlay with strategy
     */
    public void trackAppEndPlay(SEAppEndPlayModel model, StrategyBuilder strategy) {
        // Strategy form of end of play.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppEndPlay", new OpenApiLogger.ParamBuilder()
                .add("appEndPlayModel", model)
                .add("strategy", strategy));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appEndPlayModel is null, [trackAppEndPlay] event will not be tracked.");
            return;
        }
        // Sent through the partner manager, not through the track manager used by the one-argument
        // form.
        Runnable runnable = ()-> SolarEnginePartnerManager.getInstance().trackAppEndPlay(model, strategy);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track GetCoins with strategy
     */
    public void trackAppGetCoins(SEAppGetCoinsModel model, StrategyBuilder strategy) {
        // Strategy form of coins gained.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppGetCoins", new OpenApiLogger.ParamBuilder()
                .add("appGetCoinsModel", model)
                .add("strategy",strategy));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appGetCoinsModel is null, [trackAppGetCoins] event will not be tracked.");
            return;
        }
        // Same single-stage dispatch as the other strategy overloads.
        Runnable runnable = ()-> SolarEnginePartnerManager.getInstance().trackAppGetCoins(model, strategy);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     *  Track CostCoins with strategy
     */
    public void trackAppCostCoins(SEAppCostCoinsModel model, StrategyBuilder strategy) {
        // Strategy form of coins spent.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppCostCoins", new OpenApiLogger.ParamBuilder()
                .add("appCostCoinsModel", model)
                .add("strategy",strategy));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appCostCoinsModel is null, [trackAppCostCoins] event will not be tracked.");
            return;
        }
        // Delegates to the partner manager's trackAppCostCoins when the task runs.
        Runnable runnable = ()-> SolarEnginePartnerManager.getInstance().trackAppCostCoins(model, strategy);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

    /**
     * Track GameInitInfo with strategy
     */
    public void trackAppGameInitInfo(SEAppGameInitInfoModel model, StrategyBuilder strategy) {
        // Strategy form of game initial info.
        OpenApiLogger.apiInvokedLog(TAG, "trackAppGameInitInfo", new OpenApiLogger.ParamBuilder()
                .add("appGameInitInfoModel", model)
                .add("strategy",strategy));
        if (model == null) {
            SolarEngineLogger.warn(TAG, "appGameInitInfoModel is null, [trackAppGameInitInfo] event will not be tracked.");
            return;
        }
        // Runs the partner manager's trackAppGameInitInfo on the common executor, or queues it
        // until init succeeds.
        Runnable runnable = ()-> SolarEnginePartnerManager.getInstance().trackAppGameInitInfo(model, strategy);
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executorCommon(runnable);
        } else {
            SolarEngine.getInstance().addWaitingTask(runnable);
        }
    }

}
