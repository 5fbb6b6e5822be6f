/*
 * Turns the JSON config strings sent from Unity into a SolarEngineConfig, attaches an attribution
 * listener, records the SDK source, and then initializes SolarEngineManager. Each overload parses
 * the base flags, builds the config, and sets the listener on the built config. It then sets
 * SeSdkSource before calling initialize. The remote-config overload handles two cases through the
 * base overload: an empty rcConfigStr, and "enable" set to false. In those cases the base overload
 * parses seConfigStr again from scratch. A JSONException from either string is only logged, so the
 * SDK is not initialized and the Unity init callback never fires.
 */
package com.reyun.solar.engine.unity.bridge;

import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SeSdkSource;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.unity.bridge.constants.LogConstants;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields besides the log tag, so every call builds a new builder, config and SeSdkSource
 * and keeps nothing between calls.
 */
public final class AnalysisConfig {

    private static final String TAG = "SEU.AnalysisConfig";

    /**
     * Json 解析 Config 配置信息
     */
    public static void analysisConfigAndInitialize(final Context context, String appKey, String userId, String seConfigStr,
                                                   final OnAttributionReceivedDataForUnity attributionReceivedDataForUnity,
                                                   final OnUnityInitCompletedCallback initializationCallback) {
        // Everything up to initialize sits inside this try, so a malformed seConfigStr stops the
        // method before any SDK call is made.
        try {
            JSONObject seConfigJo = new JSONObject(seConfigStr);
            SolarEngineConfig.Builder builder = new SolarEngineConfig.Builder();

            //子库版本号
            String subLibVersion = "";
            // If the key is absent, the empty string stays and is passed to SeSdkSource as the
            // sub-library version.
            if (seConfigJo.has("sub_lib_version")) {
                subLibVersion = seConfigJo.optString("sub_lib_version");
            }

            //log 开关
            if (seConfigJo.has("logEnabled")) {
                // Only a true value calls the builder; false or a value optBoolean cannot coerce
                // leaves the builder's own default untouched.
                boolean logEnabled = seConfigJo.optBoolean("logEnabled");
                if (logEnabled) {
                    builder.logEnabled();
                }
            }

            //GDPR地区判断开关
            if (seConfigJo.has("isGDPRArea")) {
                // As with logging, a false isGDPRArea is never forwarded, so it cannot override a
                // builder default.
                boolean isGDPRArea = seConfigJo.optBoolean("isGDPRArea");
                if (isGDPRArea) {
                    builder.isGDPRArea(isGDPRArea);
                }
            }

            //延时Deeplink打开开关
            if (seConfigJo.has("delayDeeplinkEnable")) {
                // Only true reaches the builder; an explicit false behaves the same as a missing
                // key.
                boolean delayDeeplinkEnable = seConfigJo.optBoolean("delayDeeplinkEnable");
                if (delayDeeplinkEnable) {
                    builder.enableDelayDeeplink(delayDeeplinkEnable);
                }
            }
            //COPPA 开关配置 ,true == 开启 , false == 关闭
            if (seConfigJo.has("isCoppaEnabled")) {
                // Unlike the switches above, both true and false are forwarded, so an explicit
                // false does reach the builder.
                boolean isCoppaEnabled = seConfigJo.optBoolean("isCoppaEnabled");
                builder.setCoppaEnabled(isCoppaEnabled);
            }
            //KidsApp 开关配置 ,true == 开启 , false == 关闭
            if (seConfigJo.has("isKidsAppEnabled")) {
                boolean isKidsAppEnabled = seConfigJo.optBoolean("isKidsAppEnabled");
                builder.setKidsAppEnabled(isKidsAppEnabled);
            }
            //enable ads media personalisation
            if (seConfigJo.has("adPersonalizationEnabled")) {
                boolean adPersonalizationEnabled = seConfigJo.optBoolean("adPersonalizationEnabled");
                builder.adPersonalizationEnabled(adPersonalizationEnabled);
            }
            //enable ads media user data
            if (seConfigJo.has("adUserDataEnabled")) {
                boolean adUserDataEnabled = seConfigJo.optBoolean("adUserDataEnabled");
                builder.adUserDataEnabled(adUserDataEnabled);
            }
            //set DebugModel
            if (seConfigJo.has("isDebugModel")) {
                // Debug mode is only ever switched on here; false or a missing key skips the call.
                boolean isDebugModel = seConfigJo.optBoolean("isDebugModel");
                if (isDebugModel) {
                    builder.isDebugModel(true);
                }
            }
            // 2G网络是否上报 , true == 开启 ,false == 关闭
            if (seConfigJo.has("isEnable2GReporting")) {
                // Both values are forwarded once the key exists.
                boolean isEnable2GReporting = seConfigJo.optBoolean("isEnable2GReporting");
                builder.enable2GReporting(isEnable2GReporting);
            }
            // Facebook APPID
            if (seConfigJo.has("fbAppID")) {
                // Any present key is forwarded as optString returns it, even an empty string.
                String fbAppID = seConfigJo.optString("fbAppID");
                builder.setFbAppID(fbAppID);
            }

            // All builder flags must be set before build; the listener is attached to the built
            // config instead.
            SolarEngineConfig config = builder.build();
            // Without a Unity receiver no listener is set, so attribution results from the SDK are
            // not forwarded.
            if (null != attributionReceivedDataForUnity) {
                config.setOnAttributionListener(new OnAttributionListener() {
                    @Override
                    public void onAttributionSuccess(JSONObject attributionData) {
                        // A null payload is reported with code 0 and an empty string, the same
                        // shape as a successful result with no data.
                        if (null == attributionData) {
                            attributionReceivedDataForUnity.onResultForUnity(0, "");
                            return;
                        }
                        // Any exception while serialising is reported as code 0 with an empty
                        // string rather than being passed on.
                        try {

                            String attrStr = attributionData.toString();
                            attributionReceivedDataForUnity.onResultForUnity(0, attrStr);

                        } catch (Exception e) {
                            attributionReceivedDataForUnity.onResultForUnity(0, "");
                        }
                    }

                    @Override
                    public void onAttributionFail(int code) {
                        // The failure code is forwarded unchanged with an empty payload, so Unity
                        // can tell a failure from an empty success only by the code.
                        attributionReceivedDataForUnity.onResultForUnity(code, "");

                    }
                });
            }
            // The source is registered before initialize is called. If "sdk_type" is missing,
            // "unity" is used, so {"sdk_type":"flutter"} yields "flutter" and {} yields "unity".
            SeSdkSource seSdkSource = new SeSdkSource();
            seSdkSource.setSubLibVersion(subLibVersion);
            seSdkSource.setSdkType(seConfigJo.optString("sdk_type", "unity"));
            //设置sdk类型和版本号
            SolarEngineManager.getInstance().setSeSdkSource(seSdkSource);
            // init sdk
            // userId
            if (!Objects.isNull(userId)) {
                // A userId selects the overload that takes it. A null init callback is passed as
                // null rather than wrapped in a method reference.
                SolarEngineManager.getInstance().initialize(context, appKey, userId, config, null == initializationCallback ? null : initializationCallback::onInitializationCompleted);
            } else {
                // Without a userId, the callback's presence picks between the overload with an
                // OnInitializationCallback and the three-argument one.
                if (initializationCallback != null) {
                    SolarEngineManager.getInstance().initialize(context, appKey, config, new OnInitializationCallback() {
                        @Override
                        public void onInitializationCompleted(int code) {
                            initializationCallback.onInitializationCompleted(code);
                        }
                    });
                } else {

                    SolarEngineManager.getInstance().initialize(context, appKey, config);
                }
            }
        } catch (JSONException e) {
            // Only logged: neither callback is invoked, so the Unity side gets no init result for
            // a bad config string.
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_ANALYSIS_CONFIG_FAILED);
        }
    }


    /**
     * Json 解析 Config 配置信息
     */
    public static void analysisConfigAndInitialize(final Context context, String appKey, String userId, String seConfigStr, String rcConfigStr,
                                                   final OnAttributionReceivedDataForUnity attributionReceivedDataForUnity,
                                                   final OnUnityInitCompletedCallback initializationCallback) {
        // 无远程配置时按基础配置初始化
        if (Objects.isEmpty(rcConfigStr)) {
            // The base overload parses seConfigStr itself, so on this path the base config is read
            // only once.
            analysisConfigAndInitialize(context, appKey, userId, seConfigStr, attributionReceivedDataForUnity, initializationCallback);
            return;
        }

        // These base-flag blocks match the other overload one for one, so a flag added there must
        // also be added here.
        try {
            JSONObject seConfigJo = new JSONObject(seConfigStr);
            SolarEngineConfig.Builder builder = new SolarEngineConfig.Builder();

            //子库版本号
            String subLibVersion = "";
            if (seConfigJo.has("sub_lib_version")) {
                subLibVersion = seConfigJo.optString("sub_lib_version");
            }
            //log 开关
            if (seConfigJo.has("logEnabled")) {
                boolean logEnabled = seConfigJo.optBoolean("logEnabled");
                if (logEnabled) {
                    builder.logEnabled();
                }
            }
            //GDPR地区判断开关
            if (seConfigJo.has("isGDPRArea")) {
                boolean isGDPRArea = seConfigJo.optBoolean("isGDPRArea");
                if (isGDPRArea) {
                    builder.isGDPRArea(isGDPRArea);
                }
            }
            //延时Deeplink打开开关
            if (seConfigJo.has("delayDeeplinkEnable")) {
                boolean delayDeeplinkEnable = seConfigJo.optBoolean("delayDeeplinkEnable");
                if (delayDeeplinkEnable) {
                    builder.enableDelayDeeplink(delayDeeplinkEnable);
                }
            }
            //COPPA 开关配置 ,true == 开启 , false == 关闭
            if (seConfigJo.has("isCoppaEnabled")) {
                boolean isCoppaEnabled = seConfigJo.optBoolean("isCoppaEnabled");
                builder.setCoppaEnabled(isCoppaEnabled);
            }
            //KidsApp 开关配置 ,true == 开启 , false == 关闭
            if (seConfigJo.has("isKidsAppEnabled")) {
                boolean isKidsAppEnabled = seConfigJo.optBoolean("isKidsAppEnabled");
                builder.setKidsAppEnabled(isKidsAppEnabled);
            }
            //enable ads media personalisation
            if (seConfigJo.has("adPersonalizationEnabled")) {
                boolean adPersonalizationEnabled = seConfigJo.optBoolean("adPersonalizationEnabled");
                builder.adPersonalizationEnabled(adPersonalizationEnabled);
            }
            //enable ads media user data
            if (seConfigJo.has("adUserDataEnabled")) {
                boolean adUserDataEnabled = seConfigJo.optBoolean("adUserDataEnabled");
                builder.adUserDataEnabled(adUserDataEnabled);
            }
            //set DebugModel
            if (seConfigJo.has("isDebugModel")) {
                boolean isDebugModel = seConfigJo.optBoolean("isDebugModel");
                if (isDebugModel) {
                    builder.isDebugModel(true);
                }
            }
            // 2G网络是否上报 , true == 开启 ,false == 关闭
            if (seConfigJo.has("isEnable2GReporting")) {
                boolean isEnable2GReporting = seConfigJo.optBoolean("isEnable2GReporting");
                builder.enable2GReporting(isEnable2GReporting);
            }

            // Facebook APPID
            if (seConfigJo.has("fbAppID")) {
                String fbAppID = seConfigJo.optString("fbAppID");
                builder.setFbAppID(fbAppID);
            }

            RemoteConfig remoteConfig = new RemoteConfig();
            // The remote string is parsed after the base flags. If it is malformed, the
            // JSONException jumps to the catch, and nothing is initialized, not even the base
            // config.
            JSONObject rcConfigJo = new JSONObject(rcConfigStr);

            if (rcConfigJo.has("enable")) {
                boolean enable = rcConfigJo.optBoolean("enable");
                // When "enable" is false, the builder filled above is thrown away. The base
                // overload then starts again from seConfigStr, so the config gets no remote part.
                // If "enable" is missing, RemoteConfig keeps its own default.
                if (!enable) {
                    analysisConfigAndInitialize(context, appKey, userId, seConfigStr, attributionReceivedDataForUnity, initializationCallback);
                    return;
                }
                remoteConfig.setEnable(enable);
            }

            if (rcConfigJo.has("mergeType")) {
                // optInt gives 0 when the value cannot be coerced. So "mergeType":"x" selects
                // WITH_CACHE just like 0, while 1 selects WITH_USER and 2 leaves the merge type
                // unset.
                int mergeType = rcConfigJo.optInt("mergeType");
                switch (mergeType) {
                    case 0:
                        remoteConfig.setMergeType(RemoteConfig.MergeType.WITH_CACHE);
                        break;
                    case 1:
                        remoteConfig.setMergeType(RemoteConfig.MergeType.WITH_USER);
                        break;
                    default:
                        break;
                }
            }

            if (rcConfigJo.has("customIDProperties")) {
                // optJSONObject returns null when the value is not a JSON object, and that null is
                // passed to the setter as is.
                JSONObject customIDProperties = rcConfigJo.optJSONObject("customIDProperties");
                remoteConfig.setCustomIDProperties(customIDProperties);
            }

            if (rcConfigJo.has("customIDEventProperties")) {
                JSONObject customIDEventProperties = rcConfigJo.optJSONObject("customIDEventProperties");
                remoteConfig.setCustomIDEventProperties(customIDEventProperties);
            }

            if (rcConfigJo.has("customIDUserProperties")) {
                JSONObject customIDUserProperties = rcConfigJo.optJSONObject("customIDUserProperties");
                remoteConfig.setCustomIDUserProperties(customIDUserProperties);
            }

            // The remote config must go onto the builder before build, unlike the attribution
            // listener that follows.
            builder.withRemoteConfig(remoteConfig);
            SolarEngineConfig config = builder.build();
            // Same forwarding as the base overload: a null payload or a serialising error becomes
            // code 0 with "", and a failure forwards its code with "".
            if (null != attributionReceivedDataForUnity) {
                config.setOnAttributionListener(new OnAttributionListener() {
                    @Override
                    public void onAttributionSuccess(JSONObject attributionData) {
                        if (null == attributionData) {
                            attributionReceivedDataForUnity.onResultForUnity(0, "");
                            return;
                        }
                        try {

                            String attrStr = attributionData.toString();
                            attributionReceivedDataForUnity.onResultForUnity(0, attrStr);

                        } catch (Exception e) {
                            attributionReceivedDataForUnity.onResultForUnity(0, "");
                        }
                    }

                    @Override
                    public void onAttributionFail(int code) {
                        attributionReceivedDataForUnity.onResultForUnity(code, "");

                    }
                });
            }

            // Set before initialize, exactly as in the base overload, with sdk_type defaulting to
            // "unity".
            SeSdkSource seSdkSource = new SeSdkSource();
            seSdkSource.setSubLibVersion(subLibVersion);
            seSdkSource.setSdkType(seConfigJo.optString("sdk_type", "unity"));
            //设置sdk类型和版本号
            SolarEngineManager.getInstance().setSeSdkSource(seSdkSource);

            // init sdk
            // userId
            if (!Objects.isNull(userId)) {
                // The choice among the three initialize overloads matches the base path: userId
                // first, then whether a callback exists.
                SolarEngineManager.getInstance().initialize(context, appKey, userId, config, null == initializationCallback ? null : initializationCallback::onInitializationCompleted);
            } else {
                if (initializationCallback != null) {
                    SolarEngineManager.getInstance().initialize(context, appKey, config, new OnInitializationCallback() {
                        @Override
                        public void onInitializationCompleted(int code) {
                            initializationCallback.onInitializationCompleted(code);
                        }
                    });
                } else {
                    SolarEngineManager.getInstance().initialize(context, appKey, config);
                }
            }
        } catch (JSONException e) {
            // As in the base overload, only a log entry is written and neither Unity callback
            // runs.
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_ANALYSIS_CONFIG_FAILED);
        }
    }
}
