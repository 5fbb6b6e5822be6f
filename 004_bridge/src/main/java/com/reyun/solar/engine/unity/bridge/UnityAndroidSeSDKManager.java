/*
 * Static entry points that Unity calls into. Most of them check a few arguments, log and return
 * early when one is null or empty, and then hand the call to the SolarEngineManager singleton or
 * to a util helper that parses the JSON string. Initialization goes through AnalysisConfig. Only
 * preInit and both initialize overloads are synchronized on the class, so concurrent init calls
 * run one after another while the rest do not lock. The SDK version reported here is a fixed
 * literal.
 */
package com.reyun.solar.engine.unity.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.solar.engine.SeSdkSource;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.unity.bridge.constants.LogConstants;
import com.reyun.solar.engine.unity.bridge.util.AttributionUtil;
import com.reyun.solar.engine.unity.bridge.util.DeeplinkUtil;
import com.reyun.solar.engine.unity.bridge.util.OaidUtil;
import com.reyun.solar.engine.unity.bridge.util.SetPropertiesUtil;
import com.reyun.solar.engine.unity.bridge.util.TrackUtil;
import com.reyun.solar.engine.unity.bridge.util.UserUtil;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONObject;

public final class UnityAndroidSeSDKManager {

    private static final String TAG = "SEU.UnityAndroidSeSDKManager";

    //预初始化
    @SuppressLint("LongLogTag")
    public static synchronized void preInit(Context context, String appKey) {
        // Unlike initialize, neither context nor appKey is checked here before delegating.
        SolarEngineManager.getInstance().preInit(context, appKey);
    }

    //基础配置
    @SuppressLint("LongLogTag")
    public static synchronized void initialize(Context context, String appKey, String userId, String seConfigStr,
                                               OnAttributionReceivedDataForUnity attributionCallback,
                                               OnUnityInitCompletedCallback initializationCallback) {
        // The checks run in order, context then appKey. An early return here means the attribution
        // and init callbacks are never invoked.
        if (null == context) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_CONTEXT_IS_NULL);
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_APPKEY_IS_EMPTY);
            return;
        }
        // userId and seConfigStr are not checked here; AnalysisConfig picks the initialize
        // overload by userId and logs a parse failure of seConfigStr.
        AnalysisConfig.analysisConfigAndInitialize(context, appKey, userId, seConfigStr, attributionCallback, initializationCallback);
    }

    //基础配置(带远程配置)
    @SuppressLint("LongLogTag")
    public static synchronized void initialize(Context context, String appKey, String userId, String seConfigStr,String rcConfigStr,
                                               OnAttributionReceivedDataForUnity attributionCallback,
                                               OnUnityInitCompletedCallback initializationCallback) {
        if (null == context) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_CONTEXT_IS_NULL);
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_APPKEY_IS_EMPTY);
            return;
        }
        // An empty rcConfigStr makes AnalysisConfig fall back to the base-only path.
        AnalysisConfig.analysisConfigAndInitialize(context, appKey, userId, seConfigStr, rcConfigStr,attributionCallback, initializationCallback);
    }

    //设置 VisitorID
    @SuppressLint("LongLogTag")
    public static void setVisitorID(String visitorID) {
        // A null or empty ID is logged and never reaches the SDK.
        if (TextUtils.isEmpty(visitorID)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_VISITORID_IS_NULL);
            return;
        }
        SolarEngineManager.getInstance().setVisitorID(visitorID);
    }

    //获取 VisitorID
    public static String getVisitorID() {
        return SolarEngineManager.getInstance().getVisitorID();
    }


    //登录
    @SuppressLint("LongLogTag")
    public static void login(String accountID) {
        // An empty account ID is rejected here, so the SDK is not told about a login.
        if (TextUtils.isEmpty(accountID)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_ACCOUNTID_IS_NULL);
            return;
        }
        SolarEngineManager.getInstance().login(accountID);
    }

    //获取 AccountID
    public static String getAccountID() {
        return SolarEngineManager.getInstance().getAccountID();
    }


    /**
     * No checks; the call goes straight to the SDK.
     */
    public static void logout() {
        SolarEngineManager.getInstance().logout();
    }

    //设置公共属性
    @SuppressLint("LongLogTag")
    public static void setSuperProperties(Context context, String propertiesJsonStr) {
        // The properties string is checked before the context, so when both are missing only the
        // empty-properties error is logged.
        if (TextUtils.isEmpty(propertiesJsonStr)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PROPERTIES_IS_EMPTY);
            return;
        }
        if (null == context) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_CONTEXT_IS_NULL);
            return;
        }
        // The JSON string is parsed inside SetPropertiesUtil, not here.
        SetPropertiesUtil.setProperties(context, propertiesJsonStr);
    }

    //删除公共属性
    @SuppressLint("LongLogTag")
    public static void unsetSuperProperty(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PROPERTIES_KEY_IS_EMPTY);
            return;
        }
        if (null == context) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_CONTEXT_IS_NULL);
            return;
        }
        SolarEngineManager.getInstance().unsetSuperProperty(context, key);
    }

    //清空公共属性
    @SuppressLint("LongLogTag")
    public static void clearSuperProperties(Context context) {
        if (null == context) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_CONTEXT_IS_NULL);
            return;
        }
        SolarEngineManager.getInstance().clearSuperProperties(context);

    }

    //设置 GAID
    public static void setGaid(String gaid) {
        // Unlike setVisitorID, no emptiness check is applied before delegating.
        SolarEngineManager.getInstance().setGaid(gaid);
    }

    /**
     * Returns whatever TrackUtil builds from the name and JSON, with no change.
     */
    public static String createTimerEvent(String timerEventName, String timerJsonString) {
        return TrackUtil.createTimerEvent(timerEventName, timerJsonString);
    }

    public static void trackFirstEvent(String seFirstEventData) {
        TrackUtil.sendFirstEventTrack(seFirstEventData);
    }

    public static void trackTimerEvent(String timerEventData) {
        TrackUtil.sendTimerTrack(timerEventData);
    }

    /**
     * The start goes straight to the SDK, while eventFinish goes through TrackUtil to parse its
     * custom JSON.
     */
    public static void eventStart(String eventName) {
        SolarEngineManager.getInstance().eventStart(eventName);
    }

    public static void eventFinish(String eventName, String customJsonString) {
        TrackUtil.sendTimerFinishTrack(eventName, customJsonString);
    }

    public static void trackCustomEvent(String eventName, String customJsonString) {
        TrackUtil.sendCustomTrack(eventName, customJsonString);
    }

    public static void trackImpEvent(String impJsonString) {
        TrackUtil.sendAppImpTrack(impJsonString);
    }

    public static void trackPurchaseEvent(String purchaseJsonString) {
        TrackUtil.sendAppPurchaseTrack(purchaseJsonString);
    }

    public static void trackRegisterEvent(String registerJsonString) {
        TrackUtil.sendAppRegisterTrack(registerJsonString);
    }

    public static void trackLoginEvent(String loginJsonString) {
        TrackUtil.sendAppLoginTrack(loginJsonString);
    }

    public static void trackOrderEvent(String orderJsonString) {
        TrackUtil.sendAppOrderTrack(orderJsonString);
    }

    public static void trackAdClickEvent(String clickJsonString) {
        TrackUtil.sendAppClickTrack(clickJsonString);
    }

    public static void trackAppAttrEvent(String appAttrJsonString) {
        TrackUtil.sendAppAttrTrack(appAttrJsonString);
    }

    public static void trackCustomEventWithPreEventData(String customEventName, String customJsonString, String preEventData){
        TrackUtil.sendCustomTrackWithPreEventData(customEventName, customJsonString, preEventData);
    }

    public static void userUpdate(String propertiesJsonString) {
        UserUtil.userUpdate(propertiesJsonString);
    }

    public static void userInit(String propertiesJsonString) {
        UserUtil.userInit(propertiesJsonString);
    }

    public static void userAdd(String propertiesJsonString) {
        UserUtil.userAdd(propertiesJsonString);
    }

    public static void userAppend(String propertiesJsonString) {
        UserUtil.userAppend(propertiesJsonString);
    }

    /**
     * keysArr is a string handed to UserUtil, which does any splitting or parsing.
     */
    public static void userUnset(String keysArr) {
        UserUtil.userUnset(keysArr);
    }

    // send events immediately
    public static void reportEventImmediately() {
        SolarEngineManager.getInstance().reportEventImmediately();
    }

    //设置用户删除
    public static void userDelete(int seUserDeleteType) {
        // Only 0 selects deletion by account ID; any other value, such as 1 or -3, deletes by
        // visitor ID.
        SolarEngineManager.getInstance().userDelete(seUserDeleteType == 0 ? SEUserDeleteType.DELETE_BY_ACCOUNTID : SEUserDeleteType.DELETE_BY_VISITORID);
    }

    public static void setPresetEvent(String eventName, String eventDataJSONString){
        TrackUtil.setPresetEvent(eventName, eventDataJSONString);
    }

    //设置渠道
    public static void setChannel(String channel){
        SolarEngineManager.getInstance().setChannel(channel);
    }
    //设置 GDPR
    public static void setGDPRArea(boolean isGDPRArea){
        SolarEngineManager.getInstance().setGDPRArea(isGDPRArea);
    }
    //获取 SDK 版本
    public static String getSDKVersion(){
        // A fixed literal, not read from the SDK; setOaid logs the same string.
        return "1.2.9.0";
    }
    //获取 DistinctId
    public static String getDistinctId(){
        return SolarEngineManager.getInstance().getDistinctId();
    }
    //获取 归因
    public static String getAttribution(){
        return AttributionUtil.getAttribution();
    }
    //获取 Preset Properties
    public static String getPresetProperties(){
        JSONObject jsonObject = SolarEngineManager.getInstance().getPresetProperties();
        // A null result becomes "", so Unity never receives null from this call.
        return jsonObject == null ? "" : jsonObject.toString();
    }
    //设置 DeepLinkCallback 监听
    public static void setDeepLinkCallback(final OnDeepLinkCallBack callback){
        // A null callback is ignored and DeeplinkUtil is not called.
        if (Objects.isNotNull(callback)){
            DeeplinkUtil.setDeepLinkCallBack(callback);
        }
    }
    //处理 DeepLink Url
    public static void handleSchemeUrl(String url){
        // Null or empty URLs are dropped; others are parsed with Uri.parse and passed to the SDK.
        if(!TextUtils.isEmpty(url)){
           SolarEngineManager.getInstance().appDeeplinkOpenURI(Uri.parse(url));
        }
    }

    //应用延时 DeepLink 处理 Set CallBack
    public static void setDelayDeepLinkCallback(final OnDelayDeepLinkCallBack callback){
        // As with the deep link callback, null is ignored without touching DeeplinkUtil.
        if (Objects.isNotNull(callback)){
            DeeplinkUtil.setDelayDeepLinkCallBack(callback);
        }
    }

    //OAID
    @SuppressLint("LongLogTag")
    public static void setOaid(String oaid) {
        // The value is logged before the emptiness check, so even an empty OAID shows up in the
        // log while not being forwarded.
        Log.d(TAG, "SolarEngineSDK Version:1.2.9.0,setOaid: oaid = " + oaid);
        if (Objects.isNotEmpty(oaid)) {
            OaidUtil.setOaid(oaid);
        }
    }

    /**
     * An instance method, unlike the rest, so it needs an object to call. The type is fixed to
     * "unity" rather than read from config as AnalysisConfig does, and an empty version does
     * nothing.
     */
    public void setSeSdkSource(String unityVersion) {
        if (!TextUtils.isEmpty(unityVersion)) {
            SeSdkSource seSdkSource = new SeSdkSource();
            seSdkSource.setSdkType("unity");
            seSdkSource.setSubLibVersion(unityVersion);
            //设置sdk类型和版本号
            SolarEngineManager.getInstance().setSeSdkSource(seSdkSource);
        }
    }
}
