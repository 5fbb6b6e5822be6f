/*
 * Acts as the single public entry point through which an app initializes an analytics SDK and
 * reports events, user-property changes, super properties, auto-track settings and deep links.
 * Initialization runs once: initialize flips the `initialized` flag and hands everything to
 * Global. Event methods build a TrackEvent and pass it to track(TrackEvent), which hands it to
 * Global's director after a CheckUtil gate. Many other methods first test the shared
 * `isInitParamValid` flag and do nothing, or return null, until some other code sets it to true.
 * Configuration calls forward straight to Global's UserInfo, Global's property manager,
 * PresetEventManager, AutoTrackManager or DeepLinkManager; this class keeps none of that state
 * itself.
 */
package com.reyun.solar.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAdClickEventModel;
import com.reyun.solar.engine.infos.SEAdImpEventModel;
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
import com.reyun.solar.engine.net.api.ReportService;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.CheckUtil;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.TimerEventUtil;
import com.reyun.solar.engine.utils.store.AttributionUtil;
import com.reyun.solar.engine.utils.store.NativeInteractiveH5Util;
import com.reyun.solar.engine.utils.store.PresetPropertiesUtil;
import com.reyun.solar.engine.utils.store.ReportUtil;
import com.reyun.solar.engine.utils.store.Util;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Final, with a private constructor, so ClassHolder holds the only instance and every caller
 * reaches it through getInstance.
 */
public final class SolarEngineManager {

    public static final String TAG = "SolarEngineSDK.SolarEngine";

    /**
     * Switched from false to true by the first initialize call and never reset in this class, so
     * every later initialize call only logs an error. It is set before Global.initialize runs, so
     * a true value does not show that initialization worked; the tracking gates read
     * isInitParamValid instead.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * The readiness flag that nearly every guarded method passes to CheckUtil. This class never
     * assigns it after the default false, so other code must set it. Being volatile, a write from
     * another thread is seen by the next read here. Until it is true, guarded getters return null
     * and guarded setters return without acting.
     */
    public volatile boolean isInitParamValid = false;

    /**
     * Private so that no second instance can be built; ClassHolder is the only place that calls
     * it.
     */
    private SolarEngineManager() {
    }

    public static SolarEngineManager getInstance() {
        // Reading the holder's static field makes the JVM initialize ClassHolder on first use, so
        // the instance is created lazily and without explicit locking here.
        return ClassHolder.SOLAR_ENGINE_MANAGER;
    }

    /**
     * 非必须要求接入，建议接入，如果初始化方法在弹窗之后或触发隐私协议之后再进行初始化，该接口的调用可以获取部分初始化相关的信息
     *  @param application 在application的attachBaseContext(Context base) 方法内调用
     *  @param appKey      appKey
     */
    @SuppressLint("LongLogTag")
    public synchronized void preInit(Context application, String appKey) {
        // Writes straight to android.util.Log rather than Global's logger. Neither `initialized`
        // nor `isInitParamValid` is touched, so preInit can run any number of times and does not
        // count as initialization.
        Log.d(TAG, "SolarEngineSDK Version:1.2.9.8,preInit: appkey = " + appKey);
        // A new PreInitManager is built on each call and not kept, so a repeated preInit runs
        // doPreInit again from scratch.
        PreInitManager preInitManager = new PreInitManager(application, appKey);
        preInitManager.doPreInit();
    }

    /**
     * 初始化数据统计 SDK
     *
     * @param context 建议传入 ApplicationContext
     * @param appKey  应用 AppKey ，平台创建的应用的 AppKey
     * @param userId  用户id（包含游客id和账号id）
     * @param config  数据统计 SDK 配置参数 SolarEngineConfig
     */
    @SuppressLint("LongLogTag")
    public synchronized void initialize(Context context, String appKey, String userId, SolarEngineConfig config) {
        // Passes a null callback to the five-argument overload. Java monitors are reentrant, so
        // this nested synchronized call on the same instance does not block.
        initialize(context, appKey, userId, config, null);
    }

    /**
     * Every initialize overload ends here; it is the only place that reads or changes
     * `initialized`.
     */
    @SuppressLint("LongLogTag")
    public synchronized void initialize(Context context, String appKey, String userId, SolarEngineConfig config, OnInitializationCallback callback) {
        Log.d(TAG, "SolarEngineSDK Version:1.2.9.8,initialize: appKey = " + appKey + ",userId = " + userId);
        // compareAndSet lets exactly one caller through, even if several threads race. For
        // example, a second call with a different appKey logs "Please do not call init
        // repeatedly", drops that appKey and never calls that call's callback from here.
        if (initialized.compareAndSet(false, true)) {
            // A null config is replaced with a default built by SolarEngineConfig.Builder, so
            // Global always receives a config object. context, appKey and userId are passed on
            // unchecked.
            Global.getInstance().initialize(context, appKey, userId, Objects.isNull(config) ? new SolarEngineConfig.Builder().build() : config, callback);
        } else {
            Log.e(TAG, "Please do not call init repeatedly");
        }
    }

    /**
     * 初始化数据统计 SDK
     *
     * @param context 建议传入 ApplicationContext
     * @param appKey  应用 AppKey ，平台创建的应用的 AppKey
     * @param config  数据统计 SDK 配置参数 SolarEngineConfig
     */
    @SuppressLint("LongLogTag")
    public synchronized void initialize(Context context, String appKey, SolarEngineConfig config) {
        // Uses an empty string, not null, as the userId when the caller supplies none.
        initialize(context, appKey, "", config, null);
    }

    @SuppressLint("LongLogTag")
    public synchronized void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback callback) {
        // Same empty-string userId as the three-argument form, but the callback is passed through.
        initialize(context, appKey, "", config, callback);
    }

    /**
     * 聚合广告 - 应用展示
     *
     * @param adNetwork    广告发行平台
     * @param mediation    聚合平台名
     * @param adType       广告类型
     * @param adNetworkAppId 广告平台应用id
     * @param adNetworkAdId 广告id（广告位id）
     * @param ecpm         广告eCPM价格
     * @param currencyType 货币类型
     * @param isRenderSuc  广告是否渲染成功
     * @param properties   自定义属性
     */
    public synchronized void track(String adNetwork, String mediation, int adType, String adNetworkAppId, String adNetworkAdId, double ecpm, String currencyType, boolean isRenderSuc, JSONObject properties) {
        // Unlike trackAdImpression, this path skips CheckUtil.isValidEventModel, so raw arguments
        // reach Objects.createApplicationImpression unchecked. The name slot is "" because preset
        // event types supply their own name through getTrackEventName(), which track(TrackEvent)
        // reads.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION, "", null
                , Objects.createApplicationImpression(adNetwork, mediation, adType, adNetworkAppId, adNetworkAdId, ecpm, currencyType, isRenderSuc), properties));
    }

    /**
     * 聚合广告 - 应用展示
     *
     * @param seAdImpEventModel 聚合广告 - 应用展示Model
     */
    @SuppressLint("LongLogTag")
    public synchronized void trackAdImpression(SEAdImpEventModel seAdImpEventModel) {
        // An invalid model makes the whole call a no-op, with no debug log and no event.
        if (CheckUtil.isValidEventModel(seAdImpEventModel)) {
            // The model's toString is logged before the event is built, so the log shows what the
            // caller passed even if later steps drop it.
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAdImpression: seAdImpEventModel = " + seAdImpEventModel.toString());
            // Model fields go to Objects.createApplicationImpression in the same positional order
            // as the nine-argument raw overload above. The model's custom properties become the
            // last TrackEvent argument.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION, "", null
                    , Objects.createApplicationImpression(seAdImpEventModel.getAdNetworkPlatform(), seAdImpEventModel.getMediationPlatform(), seAdImpEventModel.getAdType(), seAdImpEventModel.getAdNetworkAppID(),
                    seAdImpEventModel.getAdNetworkADID(), seAdImpEventModel.getEcpm(), seAdImpEventModel.getCurrencyType(), seAdImpEventModel.isRenderSuccess()), seAdImpEventModel.getCustomProperties()));
        }
    }



    /**
     * 内购订单支付
     *
     * @param orderId    商户订单id
     * @param amount     支付金额
     * @param currencyType    货币类型(符合ISO 4217标准)
     * @param paymentType  游戏充值方式，例如微信、支付宝等
     * @param productId    商品id
     * @param productName    商品名称
     * @param productNumber 商品数量
     * @param status    1为成功，0为失败
     * @param failReason    失败原因
     * @param properties       属性
     */
    public synchronized void track(String orderId, double amount, String currencyType, String paymentType, String productId, String productName, int productNumber, int status, String failReason, JSONObject properties){
        // Here status is an int (the Javadoc gives 1 and 0), while the order overload below takes
        // status as a String. The two overloads differ in arity, so a call with ten arguments
        // always resolves to this one.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE, "", null
                , Objects.createApplicationPurchase(orderId, amount, currencyType, paymentType, productId, productName, productNumber, status, failReason), properties));

    }

    /**
     * 内购订单支付
     *
     * @param model 内购订单支付Model
     */
    public synchronized void trackPurchase(SEPurchaseEventModel model) {
        // The model check runs first; an invalid purchase model is dropped before logging.
        if (CheckUtil.isValidEventModel(model)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackPurchase: sePurchaseEventModel = " + model.toString());
            // Fields are mapped positionally into Objects.createApplicationPurchase in the same
            // order as the raw overload, with the pay fields in the places of amount and
            // paymentType.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE, "", null
                    , Objects.createApplicationPurchase(model.getOrderId(), model.getPayAmount(), model.getCurrencyType(), model.getPayType(), model.getProductId(), model.getProductName(), model.getProductNum(), model.getPayStatus(), model.getFailReason()), model.getCustomProperties()));

        }
    }

    /**
     * ABTest分流
     *
     * @param testID    测试ID
     * @param testGroupID    测试组id
     * @param distribute 1为分流成功，0为分流失败
     */
    public synchronized void trackABtestShunt(String testID, String testGroupID, int distribute){
        // Custom properties are fixed to null, so only the three shunt fields are sent; this
        // method has no way to attach extra properties.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_ABTESTING_SHUNT, "", null
                , Objects.createApplicationABtestShunt(testID, testGroupID, distribute), null));

    }

    /**
     * 应用注册
     *
     * @param regType        注册方式(例如微信、第三方、app账号)
     * @param status         注册结果(1为成功，0为失败）
     * @param customProperties 属性
     */
    public synchronized void trackAppRegister(String regType, String status, JSONObject customProperties) {
        // Unlike the purchase and order overloads, this method has its own name, so it cannot
        // collide with other track overloads. status is passed as a String as given.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER, "", null
                , Objects.createApplicationRegister(regType, status), customProperties));

    }

    /**
     * 应用注册
     *
     * @param model 应用注册Model
     */
    public synchronized void trackAppRegister(SERegisterEventModel model) {
        // An invalid model yields no event and no log.
        if (CheckUtil.isValidEventModel(model)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppRegister: seRegisterEventModel = " + model.toString());
            // Only regType and status go into the preset data; everything else the caller wants
            // sent must be in the model's custom properties.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER, "", null
                    , Objects.createApplicationRegister(model.getRegType(), model.getStatus()), model.getCustomProperties()));

        }
    }

    /**
     * 应用登录
     *
     * @param loginType          登录方式(例如微信、第三方、app账号)
     * @param status             登录结果(1为成功，0为失败）
     * @param customProperties   属性
     */
    public synchronized void trackAppLogin(String loginType, String status, JSONObject customProperties) {
        // Same shape as trackAppRegister: the login type and String status form the preset data,
        // and custom properties pass through untouched.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN, "", null
                , Objects.createApplicationLogin(loginType, status), customProperties));

    }

    /**
     * 应用登录
     *
     * @param model 应用登录Model
     */
    public synchronized void trackAppLogin(SELoginEventModel model) {
        // An invalid model yields no event and no log.
        if (CheckUtil.isValidEventModel(model)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppLogin: seLoginEventModel = " + model.toString());
            // Maps getLoginType and getStatus in the same order as the raw overload.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN, "", null
                    , Objects.createApplicationLogin(model.getLoginType(), model.getStatus()), model.getCustomProperties()));

        }
    }

    /**
     * 应用订单
     *
     * @param orderId        订单id
     * @param amount         金额
     * @param currencyType   货币类型
     * @param payType        支付方式
     * @param status         订单状态(1为成功，0为失败）
     * @param customProperties 属性
     */
    public synchronized void track(String orderId, double amount, String currencyType, String payType,
                                   String status, JSONObject customProperties) {
        // Six parameters (String, double, String, String, String, JSONObject) select this
        // overload. For example, track("o1", 9.9, "CNY", "card", "1", props) lands here, not in
        // the ten-argument purchase overload.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_ORDER, "", null
                , Objects.createApplicationOrder(orderId, amount, currencyType, payType, status), customProperties));

    }

    /**
     * 应用订单
     *
     * @param model 应用订单Model
     */
    public synchronized void trackOrder(SEOrderEventModel model) {
        // An invalid order model is dropped before logging.
        if (CheckUtil.isValidEventModel(model)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackOrder: seOrderEventModel = " + model.toString());
            // Same five preset fields as the raw order overload, taken from the model's getters.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_ORDER, "", null
                    , Objects.createApplicationOrder(model.getOrderId(), model.getPayAmount(), model.getCurrencyType(), model.getPayType(), model.getStatus()),
                    model.getCustomProperties()));

        }
    }







    /**
     * 广告 - 应用点击
     *
     * @param adNetwork    广告发行平台
     * @param mediation    聚合平台名
     * @param adType       广告类型
     * @param adNetworkAdId 广告id（广告位id）
     * @param properties   自定义属性
     */
    public synchronized void track(String adNetwork, String mediation, int adType, String adNetworkAdId, JSONObject properties){
        // The five-parameter signature (String, String, int, String, JSONObject) has no eCPM or
        // render flag, which keeps it distinct from the nine-parameter impression overload during
        // overload resolution.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_AD_CLICK, "", null
                , Objects.createApplicationAdClick(adNetwork,mediation, adType, adNetworkAdId), properties));

    }

    /**
     * 广告 - 应用点击
     *
     * @param model 广告 - 应用点击Model
     */
    public synchronized void trackAdClick(SEAdClickEventModel model) {
        // An invalid click model yields no event and no log.
        if (CheckUtil.isValidEventModel(model)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAdClick: seAdClickEventModel = " + model.toString());
            // Uses the click model's getAdPlatform for the first argument, where the impression
            // model uses getAdNetworkPlatform.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_AD_CLICK, "", null
                    , Objects.createApplicationAdClick(model.getAdPlatform(), model.getMediationPlatform(), model.getAdType(),model.getAdNetworkADID()), model.getCustomProperties()));
        }
    }

    /**
     * app归因
     *
     * @param adNetwork            广告平台
     * @param subChannel           子渠道
     * @param adAccountId          账户id（投放）
     * @param adAccountName        账户名称（投放）
     * @param adCampaignId         广告组id
     * @param adCampaignName       广告组名称
     * @param adOfferId            广告计划id
     * @param adOfferName          广告计划名称
     * @param adCreativeId         广告创意id
     * @param adCreativeName       广告创意名称
     * @param attributionPlatform   归因平台
     * @param properties           属性
     */
    public synchronized void track(String adNetwork, String subChannel, String adAccountId, String adAccountName,
                                   String adCampaignId, String adCampaignName,String adOfferId, String adOfferName,
                                   String adCreativeId, String adCreativeName,String attributionPlatform, JSONObject properties){
        // Eleven String fields are passed positionally. Swapping two of them, such as adCampaignId
        // and adOfferId, still compiles and sends the values under the wrong fields.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_ATTR, "", null
                , Objects.createApplicationAttr(adNetwork,subChannel,adAccountId,adAccountName,adCampaignId,adCampaignName, adOfferId, adOfferName,
                adCreativeId,adCreativeName,attributionPlatform), properties));

    }

    /**
     * app归因
     *
     * @param model    app归因model
     */
    public synchronized void trackAttr(SEAttrEventModel model){
        // The attribution model is checked before anything is logged or built.
        if (CheckUtil.isValidEventModel(model)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAttr: seAttrEventModel = " + model.toString());
            // The model's getters are read in the same order as the raw attribution overload's
            // parameters, ending with getAttributionPlatform.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_ATTR, "", null
                    , Objects.createApplicationAttr(model.getAdNetwork(),model.getSubChannel(),model.getAdAccountId(),model.getAdAccountName(),model.getAdCampaignId(),model.getAdCampaignName(),
                    model.getAdOfferId(),model.getAdOfferName(),model.getAdCreativeId(),model.getAdCreativeName(),model.getAttributionPlatform()), model.getCustomProperties()));
        }


    }

    /**
     * APP页面浏览(需要该事件的属性)
     *
     * @param activity        当前activity
     * @param properties    自定义属性
     */
    public synchronized void trackAppViewScreen(Activity activity, JSONObject properties){
        // Uses the six-argument TrackEvent constructor with a trailing 1. Only the two view-screen
        // and two app-click calls in this class pass that extra value.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN, "", null
                , Objects.createApplicationAppViewScreen(activity), properties, 1));

    }

    /**
     * APP页面浏览(需要该事件的属性)
     *
     * @param model    APP页面浏览model
     */
    public synchronized void trackAppViewScreen(SEViewScreenModel model) {
        // An invalid model is dropped; otherwise only the model's Activity is turned into preset
        // data.
        if (CheckUtil.isValidEventModel(model)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAttr: trackAppViewScreen = " + model.toString());
            // Matches the raw overload, including the trailing 1, with the Activity taken from the
            // model.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN, "", null
                    , Objects.createApplicationAppViewScreen(model.getActivity()), model.getCustomProperties(), 1));
        }
    }

    /**
     * APP控件点击(需要该事件的属性)
     *
     * @param view        当前控件
     * @param properties    自定义属性
     */
    public synchronized void trackAppClick(View view, JSONObject properties){
        // The View is turned into preset data by Objects.createApplicationApplicationClick; like
        // the view-screen calls, this passes the extra trailing 1.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_CLICK, "", null
                , Objects.createApplicationApplicationClick(view), properties, 1));

    }

    /**
     * APP控件点击(需要该事件的属性)
     *
     * @param model    APP控件点击model
     */
    public synchronized void trackAppClick(SEAppClickModel model) {
        // An invalid click model yields no event and no log.
        if (CheckUtil.isValidEventModel(model)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppClick: seAppClickModel = " + model.toString());
            // Same construction as the raw trackAppClick, with the View read from the model.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_CLICK, "", null
                    , Objects.createApplicationApplicationClick(model.getView()), model.getCustomProperties(), 1));
        }
    }

    /**
     * 召回
     *
     * @param model    召回model
     */
    public synchronized void trackAppReEngagement(SEAppReEngagementModel model) {
        // The log prints only the custom properties rather than the whole model.
        if (CheckUtil.isValidEventModel(model)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppReEngagement: seAppReEngagementModel CustomProperties = " + model.getCustomProperties());
            // No Objects.create call: the preset-data slot is null, so custom properties are the
            // only payload.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT, "", null
                    , null, model.getCustomProperties()));
        }
    }


    /**
     * 自定义事件
     *
     * @param customEventName 事件名
     * @param customProperties 属性
     */
    public synchronized void track(String customEventName, JSONObject customProperties) {
        // The caller's name is the event name. Both middle slots are null, so a custom event
        // carries only the caller's properties.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, customEventName, null, null, customProperties));

    }

    /**
     * 自定义事件
     *
     * @param customEventName 事件名
     * @param customProperties 属性
     * @param preEventData 玩家数据
     */
    public synchronized void track(String customEventName, JSONObject customProperties,JSONObject preEventData){
        // The TrackEvent constructor takes preEventData before customProperties, the reverse of
        // this method's parameter order, so the arguments are swapped on purpose here.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, customEventName, null, preEventData, customProperties));
    }

    /**
     * 自定义事件
     *
     * @param model  自定义事件model
     */
    public synchronized void track(SECustomEventModel model) {
        // An invalid model is dropped before logging.
        if (CheckUtil.isValidEventModel(model)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,track: seCustomEventModel = " + model.toString());
            // Name, preEventData and custom properties come from the model in the same slots as
            // the three-argument overload.
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, model.getCustomEventName(), null
                    , model.getPreEventData(), model.getCustomProperties()));
        }
    }

    /**
     * Does not go through track(TrackEvent), so the isCanTrackEvent gate and the "_appImp" step
     * there are not applied on this path by this class.
     */
    public synchronized void trackFirstEvent(SEBaseFirstEventModel model) {
        // Uses the isInitParamValid check rather than isCanTrackEvent; before that check passes,
        // nothing is built.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        // A fresh FirstEventManager is made on every call, so no state here links one first-event
        // call to the next.
        new FirstEventManager().track(model);
    }



    /**
     * Because it is synchronized on the singleton, events from concurrent callers reach the
     * director one at a time, in the order they take the lock.
     */
    public synchronized void track(TrackEvent event) {
        // Every track overload and model-based method funnels into here, so this is the single
        // gate for event delivery. It uses CheckUtil.isCanTrackEvent, not the isInitParamValid
        // check used by most other methods. Events rejected here are not kept by this class.
        if (CheckUtil.isCanTrackEvent(isInitParamValid)) {
            // 针对 _appImp 事件需要特殊处理
            if (Objects.isNotNull(event) && event.getTrackEventType().getTrackEventName().equals("_appImp")) {
                // Runs before the director sees the event, and only when the type's name equals
                // "_appImp" exactly, as a case-sensitive String.equals. A null event skips this
                // step through the isNotNull test.
                Util.sendAppImpCreate(event);
            }
            // Every event that passes the gate goes to Global's director; this method keeps
            // nothing and returns nothing.
            Global.getInstance().getDirector().trackEvent(event);
        }
    }

    /**
     * Builds a TIMER_EVENT but does not send it; nothing is recorded until the caller passes the
     * result to trackTimerEvent.
     */
    public synchronized TrackEvent createTimerEvent(String eventName, JSONObject customProperties) {
        // Returns null before initialization is valid, so callers must check the result before
        // using it.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return null;
        return new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_TIMER_EVENT, eventName, null, null, customProperties);
    }

    /**
     * Adds no check of its own; the event is gated only by the isCanTrackEvent test in
     * track(TrackEvent).
     */
    public synchronized void trackTimerEvent(TrackEvent event) {
        track(event);
    }

    /**
     * The name is tested first, so a null or empty name is ignored even after initialization.
     */
    public synchronized void eventStart(String eventName){
        if(Objects.isNotEmpty(eventName) && CheckUtil.isInitParamValid(this.isInitParamValid)){
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,eventStart: eventName = " + eventName);
            // Only the name is passed, so two eventStart calls with the same name reach
            // TimerEventUtil with nothing to tell them apart.
            TimerEventUtil.addEventStart(eventName);
        }
    }

    /**
     * Has no init or name check here and reads no start time; it just emits a TIMER_EVENT named
     * eventName, gated only by track(TrackEvent).
     */
    public synchronized void eventFinish(String eventName, JSONObject customProperties){
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,eventFinish: eventName = " + eventName + ",customProperties:" + customProperties);
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_TIMER_EVENT, eventName, null, null, customProperties));
    }

    /**
     * userUpdate 接口，更新属性
     *
     * @param properties 需要更新的属性
     */
    public synchronized void userUpdate(JSONObject properties) {
        // All user-property methods send the same USER_SET type and differ only by the operation
        // string in the name slot ("userUpdate", "userInit", "userAdd", "userUnset", "userAppend"
        // or a delete name).
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,userUpdate: properties = " + properties);
        // Uses the three-argument TrackEvent constructor; the properties object is passed as
        // given.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_USER_SET,"userUpdate", properties));
    }

    /**
     * userInit 接口，首次赋值属性
     *
     * @param properties 需要赋值的属性
     */
    public synchronized void userInit(JSONObject properties) {
        // Same gate and USER_SET shape as userUpdate, with "userInit" as the operation string.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,userInit: properties = " + properties);
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_USER_SET,"userInit", properties));
    }

    /**
     * userAdd 接口，递增数值类型的属性
     *
     * @param properties 需要更新的属性
     */
    public synchronized void userAdd(JSONObject properties) {
        // Same gate and USER_SET shape, with "userAdd" as the operation string.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,userAdd: properties = " + properties);
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_USER_SET, "userAdd", properties));
    }

    /**
     * userUnset 接口，删除属性
     *
     * @param propertiesArray 需要删除的属性名
     */
    public synchronized void userUnset(String... propertiesArray) {
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,userUnset: keys = " + propertiesArray);
        // The varargs keys are converted to JSON by Util.alterableStringToJson. A call with no
        // arguments passes an empty String array, not null, because of Java varargs.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_USER_SET, "userUnset",  Util.alterableStringToJson(propertiesArray)));
    }

    /**
     * userAppend 接口，追加属性
     *
     * @param properties 需要更新的属性
     */
    public synchronized void userAppend(JSONObject properties) {
        // Same gate and USER_SET shape, with "userAppend" as the operation string.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,userAppend: properties = " + properties);
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_USER_SET,"userAppend", properties));
    }

    /**
     * 用户删除，用来清理用户的全部数据 userDelete 接口
     *
     *  @param seUserDeleteType 删除类型
     */
    public synchronized void userDelete(SEUserDeleteType seUserDeleteType) {
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,userDelete: seUserDeleteType = " + seUserDeleteType);
        // The name is picked by an equality test. For example, DELETE_BY_ACCOUNTID gives
        // "userDeleteByAccountId", while any other value, null included, gives
        // "userDeleteByVisitorId". No properties are attached.
        track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_USER_SET, seUserDeleteType ==  SEUserDeleteType.DELETE_BY_ACCOUNTID ? "userDeleteByAccountId" : "userDeleteByVisitorId", null));
    }

    /**
     * 设置游客 ID
     *
     * @param visitorID 游客 ID
     */
    @SuppressLint("LongLogTag")
    public void setVisitorID(String visitorID) {
        // Has no init check and is not synchronized; the value goes straight to Global's UserInfo,
        // and nothing here stops a call before initialize.
        Log.d(TAG, "SolarEngineSDK Version:1.2.9.8,setVisitorID: visitorID = " + visitorID);
        Global.getInstance().getUserInfo().setVisitorID(visitorID);
    }

    /**
     * 获取游客 ID
     *
     * @return 游客ID，未初始化成功则返回null
     */
    @SuppressLint("LongLogTag")
    public String getVisitorID() {
        Log.d(TAG, "SolarEngineSDK Version:1.2.9.8,getVisitorID");
        // Even after setVisitorID has stored a value, this returns null until isInitParamValid is
        // true.
        if (CheckUtil.isInitParamValid(isInitParamValid)) {
            return Global.getInstance().getUserInfo().getVisitorID();
        }
        return null;
    }

    /**
     * 设置帐号 ID（注册或登录时需要设置）
     *
     * @param accountID 帐号 ID
     */
    @SuppressLint("LongLogTag")
    public void login(String accountID) {
        Log.d(TAG, "SolarEngineSDK Version:1.2.9.8,login: accountID = " + accountID);
        // Like setVisitorID, this has no init check; logout, by contrast, is gated.
        Global.getInstance().getUserInfo().setAccountId(accountID);
    }

    /**
     * 获取账号 ID
     *
     * @return 账号ID，未初始化成功则返回null
     */
    @SuppressLint("LongLogTag")
    public String getAccountID() {
        Log.d(TAG, "SolarEngineSDK Version:1.2.9.8,getAccountID");
        if (CheckUtil.isInitParamValid(isInitParamValid)) {
            // Reads from the same UserInfo that login writes to, but only once the readiness flag
            // is set.
            return Global.getInstance().getUserInfo().getAccountID();
        }
        return null;
    }


    /**
     * 用户登出
     */
    @SuppressLint("LongLogTag")
    public void logout() {
        // The check comes before the log line, so nothing is logged when logout is ignored.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Log.d(TAG, "SolarEngineSDK Version:1.2.9.8,logout");
        // Only the account ID is cleared; the visitor ID in UserInfo is not touched here.
        Global.getInstance().getUserInfo().clearAccountID();
    }

    /**
     * 设置公共属性（字符串）
     *
     * @param context     context
     * @param propertyKey 字符串属性标识
     * @param value       字符串属性
     */
    public void setSuperProperties(Context context, String propertyKey, String value) {
        // Every setSuperProperties overload runs the same steps: check the context, log, then
        // store only if CheckUtil.isLegalkey accepts the key. An illegal key is still logged but
        // never stored. None of these steps checks isInitParamValid.
        if (!CheckUtil.checkContext(context)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setSuperProperties: key = " + propertyKey + ",value:" + value);
        if (CheckUtil.isLegalkey(propertyKey)) {
            // The property manager is fetched through the passed context on each call rather than
            // being cached here.
            Global.getInstance().getPropertyManager(context).setSuperProperties(propertyKey, value);
        }
    }

    /**
     * 设置公共属性（数组）
     *
     * @param context     context
     * @param propertyKey 数组属性标识
     * @param jsonArray   数组属性
     */
    public void setSuperProperties(Context context, String propertyKey, JSONArray jsonArray) {
        // A bare null as the third argument is ambiguous among the String, JSONArray and
        // JSONObject overloads and fails to compile, so callers must cast it.
        if (!CheckUtil.checkContext(context)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setSuperProperties: key = " + propertyKey + ",value:" + jsonArray);
        if (CheckUtil.isLegalkey(propertyKey)) {
            Global.getInstance().getPropertyManager(context).setSuperProperties(propertyKey, jsonArray);
        }
    }

    /**
     * 设置公共属性（Json）
     *
     * @param context     context
     * @param propertyKey Json属性标识
     * @param jsonObject  Json属性
     */
    public void setSuperProperties(Context context, String propertyKey, JSONObject jsonObject) {
        // JSONObject values follow the same context, log and key-legality steps as the String
        // form.
        if (!CheckUtil.checkContext(context)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setSuperProperties: key = " + propertyKey + ",value:" + jsonObject);
        if (CheckUtil.isLegalkey(propertyKey)) {
            Global.getInstance().getPropertyManager(context).setSuperProperties(propertyKey, jsonObject);
        }
    }

    /**
     * 设置公共属性（int）
     *
     * @param context     context
     * @param propertyKey int属性标识
     * @param value       int属性
     */
    public void setSuperProperties(Context context, String propertyKey, int value) {
        // Java picks the numeric overload by static type. For example, 5 selects this int form, 5L
        // selects long, 5f selects float and 5.0 selects double.
        if (!CheckUtil.checkContext(context)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setSuperProperties: key = " + propertyKey + ",value:" + value);
        if (CheckUtil.isLegalkey(propertyKey)) {
            Global.getInstance().getPropertyManager(context).setSuperProperties(propertyKey, value);
        }
    }

    /**
     * 设置公共属性（long）
     *
     * @param context     context
     * @param propertyKey long属性标识
     * @param value       long属性
     */
    public void setSuperProperties(Context context, String propertyKey, long value) {
        // A long literal or long variable lands here; an int argument never widens to this form,
        // because the int overload matches exactly.
        if (!CheckUtil.checkContext(context)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setSuperProperties: key = " + propertyKey + ",value:" + value);
        if (CheckUtil.isLegalkey(propertyKey)) {
            Global.getInstance().getPropertyManager(context).setSuperProperties(propertyKey, value);
        }
    }

    /**
     * 设置公共属性（float）
     *
     * @param context  context
     * @param propertyKey float属性标识
     * @param value       float属性
     */
    public void setSuperProperties(Context context, String propertyKey, float value) {
        // Float values follow the same three steps; a double argument is not narrowed to this
        // form.
        if (!CheckUtil.checkContext(context)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setSuperProperties: key = " + propertyKey + ",value:" + value);
        if (CheckUtil.isLegalkey(propertyKey)) {
            Global.getInstance().getPropertyManager(context).setSuperProperties(propertyKey, value);
        }
    }

    /**
     * 设置公共属性（double）
     *
     * @param context     context
     * @param propertyKey double属性标识
     * @param value       double属性
     */
    public void setSuperProperties(Context context, String propertyKey, double value) {
        // Double values are stored through the same property-manager call shape as the other
        // numeric types.
        if (!CheckUtil.checkContext(context)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setSuperProperties: key = " + propertyKey + ",value:" + value);
        if (CheckUtil.isLegalkey(propertyKey)) {
            Global.getInstance().getPropertyManager(context).setSuperProperties(propertyKey, value);
        }
    }

    /**
     * 设置公共属性(boolean)
     *
     * @param context     context
     * @param propertyKey boolean属性标识
     * @param value       boolean属性
     */
    public void setSuperProperties(Context context, String propertyKey, boolean value) {
        // Boolean values follow the same steps as every other setSuperProperties overload.
        if (!CheckUtil.checkContext(context)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setSuperProperties: key = " + propertyKey + ",value:" + value);
        if (CheckUtil.isLegalkey(propertyKey)) {
            Global.getInstance().getPropertyManager(context).setSuperProperties(propertyKey, value);
        }
    }


    /**
     * 清除指定公用属性字段
     *
     * @param context      context
     * @param propertyKey 需要清除的属性 key 的名称
     */
    public void unsetSuperProperty(Context context, String propertyKey) {
        // Unlike setSuperProperties, this skips isLegalkey, so any key, including one that
        // setSuperProperties would reject, is forwarded for removal.
        if (!CheckUtil.checkContext(context)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,unsetSuperProperty: key = " + propertyKey);
        Global.getInstance().getPropertyManager(context).unsetSuperProperty(propertyKey);
    }

    /**
     * 清除所有公用属性
     *
     * @param context context
     */
    public void clearSuperProperties(Context context) {
        // Only the context is checked; every super property is cleared, without any init check.
        if (!CheckUtil.checkContext(context)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,clearSuperProperties!");
        Global.getInstance().getPropertyManager(context).clearSuperProperties();
    }

    /**
     * 设置 gaid
     *
     * @param gaid 广告标识符
     */
    public void setGaid(String gaid) {
        // The GAID is ignored until initialization is valid; in that case there is no log either,
        // because the check comes first.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setGaid: gaid = " + gaid);
        Global.getInstance().getUserInfo().setGaid(gaid);
    }

    /**
     * 设置预置事件的公共属性
     *
     * @param presetEventType Solar Engine 预置事件类型.
     *                        {@link PresetEventType}
     * @param publicProperties 相应预置事件的公共属性。
     */
    public synchronized void setPresetEventProperties(PresetEventType presetEventType, JSONObject publicProperties) {
        // No init check: the properties for the preset type are handed straight to the
        // PresetEventManager singleton, so this can be called before initialize.
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setPresetEventProperties: presetEventType = " + presetEventType + ",customProperties:" + publicProperties);
        PresetEventManager.getInstance().setPresetEventProperties(presetEventType, publicProperties);
    }

    /**
     * 设置渠道标识
     *
     * @param channel 渠道标识
     */
    public void setChannel(String channel) {
        // Gated by CheckUtil.isCanSetChannel on the channel value instead of the readiness flag; a
        // rejected channel is neither logged nor stored.
        if (CheckUtil.isCanSetChannel(channel)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setChannel: channel = " + channel);
            Global.getInstance().getUserInfo().setChannel(channel);
        }
    }

    /**
     * 设置是否在 GDPR 地区
     *
     * @param isGDPRArea 是否为欧盟地区
     */
    public void setGDPRArea(boolean isGDPRArea) {
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setGDPRArea: isGDPRArea = " + isGDPRArea);
        // The flag is written into Global's config object once the readiness check passes.
        Global.getInstance().getConfig().setGDPRArea(isGDPRArea);//true在GDPR地区，false非GDPR地区
    }
    /**
     * 获取 DistinctId
     *
     * @return DistinctId
     */
    public String getDistinctId() {
        // The log line comes before the readiness check, so it is printed even when the method
        // then returns null.
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,getDistinctId!");
        if (CheckUtil.isInitParamValid(isInitParamValid)) {
            return Global.getInstance().getDeviceInfo().getDistinctId();
        }else {
            return null;
        }
    }

    /**
     * getAttribution
     * @return getAttribution
     */
    public JSONObject getAttribution(){
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,getAttribution!");
        if (CheckUtil.isInitParamValid(isInitParamValid)) {
            // Once ready, the result comes from AttributionUtil; before that, null is returned
            // without calling it.
            return AttributionUtil.getAttribution();
        }else {
            return null;
        }

    }

    /**
     *  webView 设置 js 桥
     * @param webView android 原生 WebView
     */
    public void setJsBridge(WebView webView) {
        // The two setJsBridge overloads are chosen by static type: a variable declared as WebView
        // comes here, while one declared as Object, even if it holds a WebView, goes to the x5
        // overload.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setJsBridge:webView = " + webView );
        NativeInteractiveH5Util.setNativeJsBridge(webView);
    }

    /**
     * x5WebView 设置 js 桥
     * @param x5WebView 腾讯 X5WebView
     */
    public void setJsBridge(Object x5WebView) {
        // The bridge target is accepted as a plain Object and handed to
        // NativeInteractiveH5Util.setX5JsBridge without any type check here.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setJsBridge:x5WebView = " + x5WebView);
        NativeInteractiveH5Util.setX5JsBridge(x5WebView);
    }

    /**
     * 启用 AutoTrack 功能
     */
    public void enableAutoTrack() {
        // Each auto-track method below follows the same steps: check the readiness flag, log, then
        // forward to the AutoTrackManager singleton. This class holds no auto-track state.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,enableAutoTrack！");
        AutoTrackManager.getInstance().enableAutoTrack();
    }

    /**
     * 关闭 AutoTrack
     */
    public void disableAutoTrack(){
        // Disabling is gated the same way as enabling, so calls made before initialization is
        // valid are dropped.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,disableAutoTrack！");
        AutoTrackManager.getInstance().disableAutoTrack();
    }

    /**
     * 启用 AutoTrack APP Click 事件
     */
    public void enableAutoTrackAppClick() {
        // The app-click collection switch is forwarded to AutoTrackManager once the readiness
        // check passes.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,enableAutoTrackAppClick！");
        AutoTrackManager.getInstance().enableAutoTrackAppClick();
    }

    /**
     * 关闭采集 AutoTrack APP Click 事件
     */
    public void disableAutoTrackAppClick(){
        // Turns off app-click collection in AutoTrackManager, subject to the same readiness check.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,disableAutoTrackAppClick！");
        AutoTrackManager.getInstance().disableAutoTrackAppClick();
    }

    /**
     * 启用采集 AutoTrack APP ViewScreen 事件
     */
    public void enableAutoTrackApViewScreen() {
        // The view-screen collection switch is forwarded once the readiness check passes; the
        // method name is kept exactly as AutoTrackManager spells it.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,enableAutoTrackApViewScreen！");
        AutoTrackManager.getInstance().enableAutoTrackApViewScreen();
    }

    /**
     * 关闭 AutoTrack APP ViewScreen 事件
     */
    public void disableAutoTrackApViewScreen(){
        // Turns off view-screen collection, subject to the same readiness check.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,disableAutoTrackApViewScreen！");
        AutoTrackManager.getInstance().disableAutoTrackApViewScreen();
    }

    /**
     * 添加不进行 AutoTrack 的 Activity
     * 页面浏览和控件点击的 AutoTrack 事件，可以通过以下方式进行设置取消采集
     * @param activityClass 忽略的 Activity 类
     */
    public void ignoreAutoTrackActivity(Class<?> activityClass) {
        // Adds a single Activity class to AutoTrackManager's ignore list; the plural form below
        // takes a List instead.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,ignoreAutoTrackActivity！");
        AutoTrackManager.getInstance().ignoreAutoTrackActivity(activityClass);
    }

    /**
     * 取消不进行 AutoTrack 的 Activity
     * @param activityClass 忽略的 Activity 类
     */
    public void restoreAutoTrackActivity(Class<?> activityClass) {
        // Reverses ignoreAutoTrackActivity for one class, subject to the same readiness check.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,restoreAutoTrackActivity！");
        AutoTrackManager.getInstance().restoreAutoTrackActivity(activityClass);
    }

    /**
     * 添加不进行 AutoTrack 的 Activity 集合
     * 页面浏览和控件点击的 AutoTrack 事件，可以通过以下方式进行设置取消采集
     * @param activityClasses 忽略的 Activity 类集合
     */
    public void ignoreAutoTrackActivities(List<Class<?>> activityClasses) {
        // The list is passed through as given; this method neither copies nor checks it.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,ignoreAutoTrackActivities！");
        AutoTrackManager.getInstance().ignoreAutoTrackActivities(activityClasses);
    }

    /**
     * 取消不进行 AutoTrack 的 Activity 集合
     * @param activityClasses 忽略的 Activity 类集合
     */
    public void restoreAutoTrackActivities(List<Class<?>> activityClasses) {
        // Reverses ignoreAutoTrackActivities for a list of classes.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,restoreAutoTrackActivities！");
        AutoTrackManager.getInstance().restoreAutoTrackActivities(activityClasses);
    }

    /**
     * 添加忽略的 View 类型
     * 控件点击的 AutoTrack 事件，可以通过以下方式进行设置取消采集。
     * @param ignoredViewType 忽略的 View 类型
     */
    public void ignoreViewType(Class ignoredViewType) {
        // Takes a raw Class, so any type can be passed; no check that it is a View subclass is
        // made here.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,ignoreViewType:" + "ignoredViewType =" + ignoredViewType);
        AutoTrackManager.getInstance().ignoreViewType(ignoredViewType);
    }

    /**
     * 清除指定忽略的 View 类型
     * @param restoreViewType 忽略的 View 类型
     */
    public void restoreViewType(Class restoreViewType) {
        // Removes a View type from the ignored set in AutoTrackManager.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,restoreViewType:" + "restoreViewType =" + restoreViewType);
        AutoTrackManager.getInstance().restoreViewType(restoreViewType);
    }

    /**
     * 忽略指定的 View
     * 控件点击的 AutoTrack 事件，可以通过以下方式进行设置取消采集。
     * @param view 指定忽略的 View
     */
    public void ignoreView(View view) {
        // Ignores one View instance, as opposed to every View of a type as ignoreViewType does.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,ignoreView:" + "ignoreView =" + view);
        AutoTrackManager.getInstance().ignoreView(view);
    }

    /**
     * 清除指定的忽略的 View
     * @param view 指定忽略的 View
     */
    public void restoreView(View view) {
        // Undoes ignoreView for this instance.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,restoreView:" + "restoreView =" + view);
        AutoTrackManager.getInstance().restoreView(view);
    }

    /**
     * 设置控件的标识数据，确定唯一的控件。配合 ignoreView(View view) 使用。
     * @param view 控件
     * @param viewID 控件的标识数据
     */
    public void setViewId(View view, String viewID) {
        // The View and its ID string are both forwarded unchanged to AutoTrackManager.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setViewId:" + "view =" + view + ",viewId = " + viewID);
        AutoTrackManager.getInstance().setViewId(view, viewID);
    }


    /**
     * 设置控件谁对应的事件属性
     * @param view 控件
     * @param properties 控件的属性
     */
    public void setViewProperties(View view, JSONObject properties) {
        // Properties are attached to the View inside AutoTrackManager; this class keeps no
        // View-to-properties map.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return;
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setViewProperties:" + "view =" + view+",customProperties:" + properties);
        AutoTrackManager.getInstance().setViewProperties(view,properties);
    }


    /**
     * getPresetProperties
     * @return presetProperties
     */
    public JSONObject getPresetProperties(){
        // The properties are fetched before the log line, so the log shows the exact object that
        // is returned.
        if (!CheckUtil.isInitParamValid(isInitParamValid)) return null;
        JSONObject presetProperties = PresetPropertiesUtil.getPresetProperties();
        Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,getPresetProperties:" + "presetProperties =" + presetProperties);
        return presetProperties;
    }

    /**
     * 立即上报
     */
    public void reportEventImmediately(){
        // The && short-circuits, so ReportUtil.isEventReportReady is consulted only after the
        // readiness check passes; either failing makes this call a no-op.
        if (CheckUtil.isInitParamValid(isInitParamValid) && ReportUtil.isEventReportReady()) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,reportEventImmediately!");
            ReportService.getInstance().reportEventImmediately( );
        }
    }

    /**
     * 设置数据来源方式
     * @param seSdkSource 数据来源方式
     */
    public void setSeSdkSource(SeSdkSource seSdkSource) {
        // A null source is ignored. There is no init check, so the source can be set before
        // initialize.
        if (Objects.isNotNull(seSdkSource)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setSeSdkSource:" + "seSdkSource =" + seSdkSource);
            Global.getInstance().setSeSdkSource(seSdkSource);
        }
    }

    /**
     * 解析 DeeplLink 参数
     * @param uri uri
     */
    public void appDeeplinkOpenURI(Uri uri) {
        // Needs both the readiness flag and a non-null Uri; otherwise the link is neither parsed
        // nor reported.
        if (CheckUtil.isInitParamValid(isInitParamValid) && Objects.isNotNull(uri)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,appDeeplinkOpenURI:" + "uri =" + uri);
            DeepLinkManager.getInstance().analysisUriAndReport(uri);
        }
    }

    /**
     * 设置 DeepLink 回调
     * @param deepLinkCallback DeepLink 回调
     */
    public void setDeepLinkCallback(DeepLinkCallBack deepLinkCallback) {
        // A null callback is ignored rather than clearing an earlier one, so once set the callback
        // cannot be removed through this method.
        if (Objects.isNotNull(deepLinkCallback)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setDeepLinkCallback!");
            Global.getInstance().setDeepLinkCallBack(deepLinkCallback);
        }
    }

    /**
     * 设置延迟 DeepLink 回调
     * @param delayDeeplinkCallback 延迟 DeepLink 回调
     */
    public void setDelayDeepLinkCallback(DelayDeepLinkCallback delayDeeplinkCallback) {
        // Same rule as setDeepLinkCallback: a null callback leaves any existing delayed callback
        // in place, and there is no init check.
        if (Objects.isNotNull(delayDeeplinkCallback)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,setDelayDeepLinkCallback!");
            Global.getInstance().setDelayDeeplinkDeepLinkCallback(delayDeeplinkCallback);
        }
    }

    /**
     *  按钮点击（切记不传玩家信息）
     * @param seAppAdButtonClickModel 按钮点击Model
     */
    public void trackAppAdButtonClick(SEAppAdButtonClickModel seAppAdButtonClickModel){
        // The game and ad-show methods below share this shape: the model's getProperties go in the
        // third TrackEvent slot, the preset-data slot is null, and custom properties come last.
        // These methods are not synchronized, so the lock is taken only when track(TrackEvent) is
        // entered, after logging.
        if (CheckUtil.isValidEventModel(seAppAdButtonClickModel)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppAdButtonClick: appAdButtonClickModel = " + seAppAdButtonClickModel.toString());
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_AD_BUTTON_CLICK, "", seAppAdButtonClickModel.getProperties(), null, seAppAdButtonClickModel.getCustomProperties()));
        }
    }

    /**
     *  视频广告展示（切记不传玩家信息）
     * @param seAppAdShowStartModel 视频广告展示Model
     */
    public void trackAppAdShowStart(SEAppAdShowStartModel seAppAdShowStartModel){
        // Same shape as the button-click method, with the ad-show-start event type.
        if (CheckUtil.isValidEventModel(seAppAdShowStartModel)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppAdShowStart: appAdShowStartModel = " + seAppAdShowStartModel.toString());
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_AD_SHOW_START, "", seAppAdShowStartModel.getProperties(), null, seAppAdShowStartModel.getCustomProperties()));
        }
    }

    /**
     *  视频广告结束（切记不传玩家信息）
     * @param seAppAdShowEndModel 视频广告结束Model
     */
    public void trackAppAdShowEnd(SEAppAdShowEndModel seAppAdShowEndModel){
        // Same shape, with the ad-show-end event type; nothing here pairs it with a matching start
        // call.
        if (CheckUtil.isValidEventModel(seAppAdShowEndModel)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppAdShowEnd: appAdShowEndModel = " + seAppAdShowEndModel.toString());
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_AD_SHOW_END, "", seAppAdShowEndModel.getProperties(), null, seAppAdShowEndModel.getCustomProperties()));
        }
    }

    /**
     *  应用升级
     * @param seAppUpdateLevelModel 应用升级Model
     */
    public void trackAppUpdateLevel(SEAppUpdateLevelModel seAppUpdateLevelModel){
        // Same shape, with the update-level event type.
        if (CheckUtil.isValidEventModel(seAppUpdateLevelModel)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppUpdateLevel: appUpdateLevelModel = " + seAppUpdateLevelModel.toString());
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_UPDATE_LEVEL, "", seAppUpdateLevelModel.getProperties(), null, seAppUpdateLevelModel.getCustomProperties()));
        }
    }

    /**
     *  开始游戏
     * @param seAppStartPlayModel 开始游戏Model
     */
    public void trackAppStartPlay(SEAppStartPlayModel seAppStartPlayModel){
        // Same shape, with the start-play event type.
        if (CheckUtil.isValidEventModel(seAppStartPlayModel)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppStartPlay: appStartPlayModel = " + seAppStartPlayModel.toString());
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_START_PLAY, "", seAppStartPlayModel.getProperties(), null, seAppStartPlayModel.getCustomProperties()));
        }
    }

    /**
     *  关卡结束
     * @param seAppEndPlayModel 结束游戏Model
     */
    public void trackAppEndPlay(SEAppEndPlayModel seAppEndPlayModel){
        // Same shape, with the end-play event type.
        if (CheckUtil.isValidEventModel(seAppEndPlayModel)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppEndPlay: appEndPlayModel = " + seAppEndPlayModel.toString());
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_END_PLAY, "", seAppEndPlayModel.getProperties(), null, seAppEndPlayModel.getCustomProperties()));
        }
    }

    /**
     *  获取虚拟币
     * @param seAppGetCoinsModel 获取虚拟币Model
     */
    public void trackAppGetCoins(SEAppGetCoinsModel seAppGetCoinsModel){
        // Same shape, with the get-coins event type.
        if (CheckUtil.isValidEventModel(seAppGetCoinsModel)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppGetCoins: appGetCoinsModel = " + seAppGetCoinsModel.toString());
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_GET_COINS, "", seAppGetCoinsModel.getProperties(), null, seAppGetCoinsModel.getCustomProperties()));
        }
    }

    /**
     *  消耗虚拟币
     * @param seAppCostCoinsModel 消耗虚拟币Model
     */
    public void trackAppCostCoins(SEAppCostCoinsModel seAppCostCoinsModel){
        // Same shape, with the cost-coins event type.
        if (CheckUtil.isValidEventModel(seAppCostCoinsModel)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppCostCoins: appCostCoinsModel = " + seAppCostCoinsModel.toString());
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_COST_COINS, "", seAppCostCoinsModel.getProperties(), null, seAppCostCoinsModel.getCustomProperties()));
        }
    }

    /**
     *  游戏资源加载完成后舞台初始化完成
     * @param seAppGameInitInfoModel 游戏资源加载完成后舞台初始化完成Model
     */
    public void trackAppGameInitInfo(SEAppGameInitInfoModel seAppGameInitInfoModel){
        // Same shape, with the game-init-info event type; an invalid model is dropped before
        // logging.
        if (CheckUtil.isValidEventModel(seAppGameInitInfoModel)) {
            Global.getInstance().getLogger().logDebug(TAG, "SolarEngineSDK Version:1.2.9.8,trackAppGameInitInfo: appGameInitInfoModel = " + seAppGameInitInfoModel.toString());
            track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_GAME_INIT_INFO, "", seAppGameInitInfoModel.getProperties(), null, seAppGameInitInfoModel.getCustomProperties()));
        }
    }

    /**
     * The JVM initializes this nested class once, on first access, under its class-init lock, so
     * concurrent first calls to getInstance still see a single instance.
     */
    public static final class ClassHolder {
        /**
         * The field is public, so code can read it directly as well as through getInstance; either
         * way it is the same object.
         */
        public static final SolarEngineManager SOLAR_ENGINE_MANAGER = new SolarEngineManager();
    }
}
