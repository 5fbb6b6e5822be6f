/*
 * Carries the SDK's start-up settings. A Builder collects values through chained calls that each
 * return the same builder, and build() passes it to the constructor, which copies every builder
 * field into the config by plain assignment, so the configs map and the auto-track list are shared
 * rather than copied. The attribution listener is the one setting that does not come from the
 * builder and must be attached with setOnAttributionListener after build. Several flags stay
 * writable afterwards through public fields and setters, so readers elsewhere see whatever value
 * was last assigned.
 */
package com.reyun.solar.engine;

import com.reyun.solar.engine.autotrack.AutoTrackEventType;
import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.config.BaseConfig;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.reporter.ReporterType;
import com.reyun.solar.engine.utils.Objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

/**
 * The configuration class is used to configure the SDK.
 */
@SuppressWarnings({"unused"})
public final class SolarEngineConfig {

    // This is the same HashMap instance the builder filled, so a withConfig call on that builder
    // after build() still shows up here.
    public final Map<String, BaseConfig> configs;

    public final boolean debug;

    public final X509TrustManager trustManager;
    public final HostnameVerifier hostnameVerifier;

    public final ReporterType reporterType;

    public final RemoteConfig remoteConfig;

    public final CustomDomain customDomain;

    // Holds the caller's list as passed to enableAutoTrackEvent, or null if that was never called;
    // the auto-track switches were already set on AutoTrackManager by the builder.
    public final List<AutoTrackEventType> autoTrackEventTypeList;

    // Only isGDPRArea has an initializer here, but the constructor overwrites all three from the
    // builder, so the builder's defaults are the ones that count.
    public boolean isDebugModel, isEnable2GReporting, isGDPRArea = false;

    public boolean isCoppaEnabled = false;

    public boolean isKidsAppEnabled = false;

    // Tri-state: null means the matching builder method was never called; after such a call it
    // holds an explicit true or false.
    public Boolean adPersonalizationEnabled = null;
    public Boolean adUserDataEnabled = null;

    // Not part of the builder; stays null until setOnAttributionListener is called, and the TCP
    // attribution callbacks skip notification while it is null.
    public OnAttributionListener attributionListener;
    public void setOnAttributionListener(OnAttributionListener listener) {
        attributionListener = listener;
    }

    public boolean enableDelayDeeplink = false;
    public String fbAppID;

    public boolean isSupportMultiProcess;

    // 是否开启 OAID 功能
    public boolean isOAIDEnabled = true;
    // 是否启用androidId采集
    public boolean isAndroidIDEnabled = true;
    // 是否启用imei采集
    public boolean isImeiEnabled = true;

    // Null unless withDisableGAIDRetry or withDisableOAIDRetry was called, so readers can tell
    // "unset" apart from an explicit false.
    public Boolean disableGAIDRetry;
    public Boolean disableOAIDRetry;

    public boolean isEnableDelayDeeplink() {
        return enableDelayDeeplink;
    }

    public String getFbAppID() {
        return fbAppID;
    }

    public OnAttributionListener getAttributionListener() {
        return attributionListener;
    }

    // Every assignment copies a reference or value from the builder; objects the builder refers
    // to, such as the configs map and the auto-track list, stay shared with this config.
    public SolarEngineConfig(Builder builder) {
        this.configs = builder.configs;
        this.debug = builder.debug;
        this.trustManager = builder.trustManager;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.reporterType = builder.reporterType;
        this.remoteConfig = builder.remoteConfig;
        this.customDomain = builder.customDomain;
        this.isDebugModel = builder.isDebugModel;
        this.isEnable2GReporting = builder.isEnable2GReporting;
        this.autoTrackEventTypeList = builder.autoTrackEventTypeList;
        this.isGDPRArea = builder.isGDPRArea;
        this.isCoppaEnabled = builder.isCoppaEnabled;
        this.isKidsAppEnabled = builder.isKidsAppEnabled;
        this.adPersonalizationEnabled = builder.adPersonalizationEnabled;
        this.adUserDataEnabled = builder.adUserDataEnabled;
        this.fbAppID = builder.fbAppID;
        this.enableDelayDeeplink = builder.enableDelayDeeplink;
        this.isSupportMultiProcess = builder.isSupportMultiProcess;
        this.isOAIDEnabled = builder.isOAIDEnabled;
        this.isAndroidIDEnabled = builder.isAndroidIDEnabled;
        this.isImeiEnabled = builder.isImeiEnabled;
        this.disableGAIDRetry = builder.disableGAIDRetry;
        this.disableOAIDRetry = builder.disableOAIDRetry;
    }

    public boolean isDebug() {
        return debug;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public Map<String, BaseConfig> getConfigs() {
        return configs;
    }

    public ReporterType getReporterType() {
        return reporterType;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public CustomDomain getCustomDomain() {
        return customDomain;
    }

    public List<AutoTrackEventType> getAutoTrackEventTypeList() {
        return autoTrackEventTypeList;
    }

    public boolean isDebugModel() {
        return isDebugModel;
    }

    // Mutates the built config only; the builder's isDebugModel keeps its value.
    public void setDebugModel(boolean debugModel) {
        isDebugModel = debugModel;
    }

    public boolean isEnable2GReporting() {
        return isEnable2GReporting;
    }

    public boolean isGDPRArea() {
        return isGDPRArea;
    }

    // Mutates the built config only; the builder's isGDPRArea keeps its value.
    public void setGDPRArea(boolean GDPRArea) {
        isGDPRArea = GDPRArea;
    }

    public Boolean getAdPersonalizationEnabled() {
        return adPersonalizationEnabled;
    }

    public Boolean getAdUserDataEnabled() {
        return adUserDataEnabled;
    }

    public boolean isCoppaEnabled() {
        return isCoppaEnabled;
    }

    public boolean isKidsAppEnabled() {
        return isKidsAppEnabled;
    }

    public boolean isSupportMultiProcess() {
        return isSupportMultiProcess;
    }
    public boolean isOAIDEnabled() {
        return isOAIDEnabled;
    }

    /**
     * 是否启用androidId采集
     * @return 结果
     */
    public boolean isAndroidIDEnabled() {
        return isAndroidIDEnabled;
    }

    /**
     * 是否启用imei采集
     * @return 结果
     */
    public boolean isImeiEnabled() {
        return isImeiEnabled;
    }

    public Boolean getDisableGAIDRetry() {
        return this.disableGAIDRetry;
    }

    public Boolean getDisableOAIDRetry() {
        return disableOAIDRetry;
    }

    // Every field starts at the default shown and is public, so a caller may also set fields
    // directly instead of using the chained methods. Reusing one builder for two build() calls
    // gives both configs the same configs map.
    public static final class Builder {
        public boolean debug = false;
        /**
         * Created once per builder; withConfig puts into it, and build passes this same instance
         * on.
         */
        public final Map<String, BaseConfig> configs = new HashMap<>();

        public X509TrustManager trustManager;
        public HostnameVerifier hostnameVerifier;

        /**
         * Used unless withReporterType replaces it.
         */
        public ReporterType reporterType = ReporterType.REPORTER_TYPE_DEFAULT;

        public RemoteConfig remoteConfig;

        public CustomDomain customDomain;

        public boolean isDebugModel = false;

        public boolean isEnable2GReporting = false;

        public boolean isGDPRArea = false;

        public boolean isKidsAppEnabled = false;
        public boolean isCoppaEnabled = false;

        public Boolean adPersonalizationEnabled = null;
        public Boolean adUserDataEnabled = null;

        public String fbAppID;
        public boolean enableDelayDeeplink;

        public boolean isSupportMultiProcess = false;

        /**
         * Stays null unless enableAutoTrackEvent is called.
         */
        public List<AutoTrackEventType> autoTrackEventTypeList;

        //默认情况下已经开启 OAID 功能
        public boolean isOAIDEnabled = true;
        //默认情况下是启用androidId采集
        public boolean isAndroidIDEnabled = true;
        //默认情况下是启用imei采集
        public boolean isImeiEnabled = true;

        // 控制谷歌检测重试逻辑
        public Boolean disableGAIDRetry;
        // 控制OAID采集重试逻辑
        public Boolean disableOAIDRetry;

        /**
         * HashMap semantics apply: a repeated key replaces the earlier config.
         */
        public Builder withConfig(String key, BaseConfig config) {
            configs.put(key, config);
            return this;
        }

        /**
         * One-way switch: no builder method sets debug back to false.
         */
        public Builder logEnabled() {
            this.debug = true;
            return this;
        }

        public Builder withRemoteConfig(RemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
            return this;
        }

        public Builder withCustomDomain(CustomDomain customDomain) {
            this.customDomain = customDomain;
            return this;
        }

        public Builder isDebugModel(boolean debugModel) {
            this.isDebugModel = debugModel;
            return this;
        }

        public Builder withReporterType(ReporterType reporterType) {
            this.reporterType = reporterType;
            return this;
        }

        public Builder withTrustManager(X509TrustManager trustManager) {
            this.trustManager = trustManager;

            return this;
        }
        public Builder withHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        /**
         * Autoboxes the primitive, so after this call the field is no longer null.
         */
        public Builder adPersonalizationEnabled(boolean adPersonalizationEnabled) {
            this.adPersonalizationEnabled = adPersonalizationEnabled;
            return this;
        }

        public Builder adUserDataEnabled(boolean adUserDataEnabled) {
            this.adUserDataEnabled = adUserDataEnabled;
            return this;
        }

        public Builder isGDPRArea(boolean isGDPRArea) {
            this.isGDPRArea = isGDPRArea;
            return this;
        }

        /**
         * Stores the list and, only when it is non-null and non-empty, immediately turns on the
         * matching switches in the AutoTrackManager singleton, before build() runs. It only ever
         * enables: passing [AutoTrackAppViewScreen] after an earlier [AutotrackAppClick] leaves
         * click tracking on, while the stored list shows only the view-screen entry.
         */
        public Builder enableAutoTrackEvent(List<AutoTrackEventType> autoTrackEventTypeList) {
            this.autoTrackEventTypeList = autoTrackEventTypeList;
            if (Objects.isNotNull(autoTrackEventTypeList) && autoTrackEventTypeList.size() > 0) {
                if (autoTrackEventTypeList.contains(AutoTrackEventType.AutoTrackAppViewScreen)) {
                    AutoTrackManager.getInstance().setEnableAutoTrackAppViewScreen(true);
                }
                if (autoTrackEventTypeList.contains(AutoTrackEventType.AutotrackAppClick)) {
                    AutoTrackManager.getInstance().setEnableAutoTrackAppClick(true);
                }
            }
            return this;
        }

        public Builder enable2GReporting(boolean isEnable2GReporting) {
            this.isEnable2GReporting = isEnable2GReporting;
            return this;

        }

        public Builder setCoppaEnabled(boolean coppaEnabled) {
            this.isCoppaEnabled = coppaEnabled;
            return this;
        }

        public Builder setKidsAppEnabled(boolean kidsAppEnabled) {
            this.isKidsAppEnabled = kidsAppEnabled;
            return this;
        }

        public Builder setFbAppID(String fbAppID) {
            this.fbAppID = fbAppID;
            return this;
        }

        public Builder enableDelayDeeplink(boolean isEnable) {
            this.enableDelayDeeplink = isEnable;
            return this;
        }

        public Builder supportMultiProcess(boolean isSupport) {
            this.isSupportMultiProcess = isSupport;
            return this;
        }

        public Builder isOAIDEnabled(boolean isEnable) {
            this.isOAIDEnabled = isEnable;
            return this;
        }

        public Builder isAndroidIDEnabled(boolean isEnable) {
            this.isAndroidIDEnabled = isEnable;
            return this;
        }

        public Builder isImeiEnabled(boolean isEnable) {
            this.isImeiEnabled = isEnable;
            return this;
        }

        /**
         * 设置谷歌 ID 设置是否禁用重试逻辑
         * 如果参数为 true，则禁用重试逻辑，否则启用重试逻辑。
         * @param disableRetry 是否禁用重试逻辑
         * @return Builder 对象
         */
        public Builder withDisableGAIDRetry(boolean disableRetry) {
            // Boxed into the Boolean field, which moves it from null (unset) to an explicit value.
            this.disableGAIDRetry = disableRetry;
            return this;
        }

        /**
         * 设置是否禁用 OAID 重试逻辑
         *
         * @param disableOAIDRetry 是否禁用 OAID 重试逻辑，true 表示禁用，false 表示不禁用
         * @return 返回 Builder 本身
         */
        public Builder withDisableOAIDRetry(boolean disableOAIDRetry) {
            this.disableOAIDRetry = disableOAIDRetry;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current state; configs built from one
         * builder share its map and list references.
         */
        public SolarEngineConfig build() {
            return new SolarEngineConfig(this);
        }
    }
}
