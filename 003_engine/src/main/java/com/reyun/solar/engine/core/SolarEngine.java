/*
 * SolarEngine is the single shared SDK object: it holds session, identity and config state and
 * runs startup in two stages. preInit opens the preference store and stores a per-install flag.
 * init then checks the context, app key and that flag on the caller's thread, records process,
 * session, UUID and first-start data, and hands the rest to initByThread on a background thread.
 * Success is reported once the init dependency proxy is ready. Events tracked before that wait in
 * waitingTasks. Most managers are created lazily, several behind double-checked locking on
 * SolarEngine.class.
 */
package com.reyun.solar.engine.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.reyun.solar.engine.DeepLinkCallBack;
import com.reyun.solar.engine.DeferredDeepLinkCallback;
import com.reyun.solar.engine.DelayDeepLinkCallback;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SeSdkSource;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineVersion;
import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.crash.SolarEngineCrashHandler;
import com.reyun.solar.engine.h5bridge.NativeInteractiveH5Util;
import com.reyun.solar.engine.h5bridge.SEJsAppInterface;
import com.reyun.solar.engine.identifier.DeviceIDManager;
import com.reyun.solar.engine.identifier.appsetid.AppSetIdManager;
import com.reyun.solar.engine.identifier.gaid.GaidManager;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.lifecycle.ApplicationLifecycleManager;
import com.reyun.solar.engine.network.RequestQueue;
import com.reyun.solar.engine.network.toolbox.NetworkStackManager;
import com.reyun.solar.engine.network.toolbox.Volley;
import com.reyun.solar.engine.partner.SolarEnginePartnerManager;
import com.reyun.solar.engine.referrer.InstallReferrerManager;
import com.reyun.solar.engine.remoteconfig.RemoteConfigManager;
import com.reyun.solar.engine.report.EventLibraryManager;
import com.reyun.solar.engine.report.ReportDecorate;
import com.reyun.solar.engine.report.SolarEngineEventListener;
import com.reyun.solar.engine.report.TrackConfig;
import com.reyun.solar.engine.setting.SettingManager;
import com.reyun.solar.engine.utils.AmaZonManager;
import com.reyun.solar.engine.utils.DatabaseRestore;
import com.reyun.solar.engine.utils.ExecutorManager;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.PackageInfoUtil;
import com.reyun.solar.engine.utils.PresetPropertiesUtil;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineTimer;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/*
 * SolarEngine SDK 核心实现类
 */
public class SolarEngine {

    /**
     * Volatile so the double-checked locking in getInstance lets other threads see a fully built
     * instance, not a half-built one.
     */
    @SuppressLint("StaticFieldLeak")
    public volatile static SolarEngine solarEngine = null;
    public String appKey = null;

    public String packageName;
    public boolean isMainProcess;
    public boolean isSDKFirstStart = false;
    public String processName;
    /**
     * Milliseconds spent in the synchronous part of init, from startTime until just before the
     * background stage is started.
     */
    public long setupTime = 0;
    public Context context;
    public String channel;
    public SolarEngineConfig config;
    public String visitorID, accountID;
    public String sessionID;
    /**
     * Replaced with a fresh random value on every init call through initUUID, which also stores it
     * under "UUID".
     */
    public String uuid;
    /**
     * Static cache for getUPT; any value of zero or below means not fetched yet, so the next call
     * asks SolarEngineUtils again.
     */
    public static long upt = 0;

    public volatile DeviceInfoManager deviceInfoManager;

    public volatile EventLibraryManager trackManagerEvent; // 事件上报的 EventLibraryManager
    public volatile TrackManager trackManager;
    public volatile EventLibraryManager logReporter; // 上报数据到 log 域名的 EventLibraryManager
    public volatile AttributionManager attributionManager;
    public volatile DistinctIDManager distinctIDManager;
    public volatile DeviceIDManager deviceIDManager;
    public volatile SolarEngineTimer timer;
    public volatile NetworkStackManager reportEventStackManager;
    public SeSdkSource sdkSource;
    public SEJsAppInterface seJsAppInterface;
    public JSONObject _channel_attribution_id_list;

    /**
     * Null means not computed yet: isEnableEventReport and isEnableLogReport work their value out
     * from SettingManager on first read and then reuse it, while enableIPV6 is set directly by
     * updateEnableIPV6.
     */
    public Boolean enableEventReport, enableLogReport, enableIPV6;

    public final static String TAG = "SolarEngine";
    public final static String InitTag = "Init";
    /**
     * These three flags are each set to true before the work they guard, so the init dependency
     * listener, the lifecycle callbacks and attribution setup run at most once per instance, even
     * if a later step throws.
     */
    public boolean setInitDependencySuccess = false;
    public boolean registerActivityLifecycleSuccess = false;
    public boolean handlerAttributionSuccess = false;
    public volatile PresetEventPropertyManager presetEventProperty;
    public volatile EventProperty superProperty;
    //初始化完成前追踪的任务会存入此队列
    public CopyOnWriteArrayList<Runnable> waitingTasks;

    public DelayDeepLinkCallback delayDeepLinkCallback;
    public DeferredDeepLinkCallback deferredDeepLinkCallback;
    public DeepLinkCallBack deepLinkCallBack;
    public volatile DependencyConfigManager dependencyConfigManager;
    public DependencyProxy dependency;
    /**
     * Both flags start out null; isInitSuccess() and isInitializing() read null as false, and the
     * completion paths create them lazily before setting them.
     */
    public volatile AtomicBoolean isInitSuccess;

    public volatile AtomicBoolean initializing;

    /**
     * Replaced on every init call before any early return, so whichever completion path runs later
     * reports to the callback passed most recently.
     */
    public DefaultOnInitializationCallback initializationCallback;

    //sharedPreference 任务队列
    public CopyOnWriteArrayList<Runnable> sharedPreferenceWaitingTasks;

    /**
     * 获取单例 获取单例对象
     *
     * @return SolarEngine 实例
     */
    public static SolarEngine getInstance() {
        // Double-checked locking: the unlocked test skips the monitor once the instance exists,
        // and the second test inside the lock stops two threads from each creating an instance.
        if (solarEngine == null) {
            synchronized (SolarEngine.class) {
                if (solarEngine == null) {
                    solarEngine = new SolarEngine();
                }
            }
        }
        return solarEngine;
    }

    /**
     * Ties the preInit flag to this install; a first-install time of 123456 gives the key
     * "is_pre_init-123456", so a reinstall with a new install time needs preInit again.
     */
    private String keyCachedPreInit(Context context) {
        long firstInstall = PackageInfoUtil.getFirstInstallTime(context);
        return "is_pre_init-" + firstInstall;
    }

    /**
     * 由线程初始化
     *
     * @param context 应用上下文
     * @param config  配置
     * @param uuid    设备标识符
     */
    private void initByThread(Context context, SolarEngineConfig config, String uuid) {
        // A new single-thread executor runs the whole startup chain in order, off the caller's
        // thread; init's isInitializing guard keeps a second chain from starting while one is
        // running.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                SolarEngineLogger.debug(TAG, "initByThread called .");
                //获取 distinct id
                getDistinctIDManager().init();

                // The custom domain is stored before it is checked; if the check fails, startup
                // stops with code 110 before any reporter, device ID or attribution work begins.
                DomainNameManager.getInstance().setCustomDomain(config.getCustomDomain());
                if (!DomainNameManager.getInstance().checkCustomDomain(config.getCustomDomain())) {
                    callbackInitFailed(110);
                    return;
                }

                getTimer().init();

                //开启上报事件
                startEventReporter();

                //初始化配置 部分合作方的 SDK
                configPartnerSDKs(context, config);
                //启动 依赖链
                getDependencyManager().init(config.isDebugModel());
                //拿到初始依赖链
                dependency = getDependencyManager().getDependencyProxy(DependencyConfigManager.CONFIG_TYPE_INIT);

                // The listener is attached before the later steps run, including
                // handlerRemoteConfig, which notices its dependency as ready.
                if (!setInitDependencySuccess) {
                    setInitDependencySuccess = true;
                    // When the init dependencies report ready, the success callback is tried first
                    // and the queued track tasks are dispatched after it. handleWaitingTasks runs
                    // even if checkCallbackStatus returns early.
                    dependency.setInitDependencyProxyListener(uuid, (map) -> {
                        //检查依赖状态
                        SolarEngineLogger.debug(InitTag, "init dependency success");
                        checkCallbackStatus();
                        //处理预初始化任务队列
                        handleWaitingTasks();
                    });
                }
                //获取安装来源信息
                InstallReferrerManager.getInstance().init(context);
                //获取设备标识
                getDeviceIDManager().init(context);
                //初始化安装相关信息
                InstallEventManager.getInstance().init();
                //请求androidID
                getDeviceInfoManager().requestAndroidID(context);
                //requestUserAgent
                getDeviceInfoManager().requestUserAgent(context);

                getDeviceInfoManager().requestIE(context);

                //注册生命周期监听
                registerActivityLifecycleCallback(context);

                //处理远程配置
                handlerRemoteConfig();
                //处理崩溃回调
                new SolarEngineCrashHandler().init();
                //处理 数据库恢复
                new DatabaseRestore(context).restore();
                //日志上报
                startLogReport();
                //处理归因
                handlerAttribution();
                //初始化 JS 交互接口
                getSeJsAppInterface();
                //初始化信息日志输出
                logMessageByInit(config, uuid);
            } catch (Exception e) {
                // Any Exception from a step in this chain ends startup with code 105; work done by
                // the steps before it is left in place.
                SolarEngineLogger.error(InitTag, "init exception", e);
                callbackInitFailed(105);
            }
        });
    }


    /**
     * 数据上报器开启
     */
    private void startEventReporter() {
        // getEventLibrary returns null when event reporting is disabled by settings, so nothing is
        // started in that case.
        EventLibraryManager library = getEventLibrary();
        if (library != null) {
            library.start();
        }
    }

    /**
     * 配置三方 SDK
     *
     * @param context 上下文
     * @param config  配置
     */
    public static void configPartnerSDKs(Context context, SolarEngineConfig config) {
        // Skipped when the partner list is null or empty. Throwable is caught so that a failing
        // partner SDK cannot stop initByThread.
        if (config.getPartners() != null && !config.getPartners().isEmpty()) {
            try {
                SolarEnginePartnerManager.getInstance().initializePartnerSDKs(context, config.getPartners());
            } catch (Throwable e) {
                SolarEngineLogger.error("SE.%s", "Error in initializePartnerSDKs", e);
            }
        }
    }

    /**
     * 处理远程配置
     */
    private void handlerRemoteConfig() {
        try {
            // Both branches notice the remote-config dependency as ready, so the init dependency
            // chain can complete even with remote config off. In the enabled branch the notice
            // comes only after rcInitialize returns, so if rcInitialize throws the notice is
            // skipped and the error is only logged.
            if (getRemoteConfigWithInit().isEnable()) {
                //启动 远程配置
                RemoteConfigManager.getInstance().rcInitialize();
                getInstance().getDependencyManager().noticeDependencyReady(DependencyConfigManager.DEPENDENCY_NAME_REMOTE_CONFIG_INIT);
                SolarEngineLogger.debug(TAG, "rcInitialize success");
            } else {
                getDependencyManager().noticeDependencyReady(DependencyConfigManager.DEPENDENCY_NAME_REMOTE_CONFIG_INIT);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "handlerRemoteConfig exception : ", e);
        }
    }

    /**
     * 处理转化归因
     */
    private void handlerAttribution() {
        // Repeat calls on the same instance only log an error.
        if (handlerAttributionSuccess) {
            SolarEngineLogger.error(TAG, "repeat call handlerAttribution !");
            return;
        }
        handlerAttributionSuccess = true;
        getAttributionManager().init(getOnAttributionCallback());
        // "install_send" being true means an install attribution request was made on an earlier
        // run, so it is sent again with true. Otherwise no request is made from here.
        boolean isInstallRequest = SharedPreferenceManager.getInstance().getBoolean("install_send", false);
        if (isInstallRequest) {
            //如果曾经请求过 ,则继续重试
            getAttributionManager().requestAttribution(true);
        }
    }

    /**
     * 获取归因回调
     *
     * @return 返回归因回调接口
     */
    public static AttributionManager.OnAttributionCallback getOnAttributionCallback() {
        // The listener is looked up in the config each time a result arrives, not when this object
        // is built, so a listener set on the config later is still used. With no listener, only a
        // debug line is written.
        return new AttributionManager.OnAttributionCallback() {
            @Override
            public void onAttributionSuccess(JSONObject responseJson) {
                OnAttributionListener callback = getInstance().getConfig().getAttributionListener();
                if (callback != null) {
                    callback.onAttributionSuccess(responseJson);
                } else {
                    SolarEngineLogger.debug("AttributionManager", "OnAttributionCallback onAttributionSuccess.");
                }
            }

            @Override
            public void onAttributionFail(int failCode) {
                OnAttributionListener callback = getInstance().getConfig().getAttributionListener();
                if (callback != null) {
                    callback.onAttributionFail(failCode);
                } else {
                    SolarEngineLogger.debug("AttributionManager", "OnAttributionCallback onAttributionFail.");
                }
            }
        };
    }

    /**
     * Diagnostic output only; any exception is caught here so that logging cannot fail startup.
     */
    private void logMessageByInit(SolarEngineConfig config, String uuid) {
        try {
            SolarEngineLogger.debug(InitTag, "logMessageByInit called.");
            StringBuilder initParams = new StringBuilder();
            initParams.append("packageName = ").append(packageName).append(" isMainProcess = ")
                    .append(isMainProcess).append(" processName = ").append(processName)
                    .append(" isSDKFirstStart = ").append(isSDKFirstStart).append(" sdkVersion = ")
                    .append(SolarEngineVersion.VERSION_NAME).append(" packageType = ").append(SolarEngineVersion.PACKAGE_TYPE_NAME);
            SolarEngineLogger.debug(InitTag, initParams.toString());
            SolarEngineLogger.debug(InitTag, "isEnableImei = " + config.isImeiEnabled());
            SolarEngineLogger.debug(InitTag, "isEnableAndroidID = " + config.isAndroidIDEnabled());
            SolarEngineLogger.debug(InitTag, "isEnableOAID = " + config.isOAIDEnabled());
            SolarEngineLogger.debug(InitTag, "isDebugModel = " + config.isDebugModel());
            boolean delayDeeplink = config.isEnableDelayDeeplink();
            SolarEngineLogger.debug(InitTag, "isDeferredDelayDeeplink = " + delayDeeplink);
            SolarEngineLogger.debug(InitTag, "isSupportMultiProcess = " + config.isSupportMultiProcess());
            SolarEngineLogger.debug(InitTag, "isDebug = " + config.isDebug());
            SolarEngineLogger.debug(InitTag, "isRemoteConfigEnable = " + config.getRemoteConfig().isEnable());
            SolarEngineLogger.debug(InitTag, "sessionID = " + sessionID);
            SolarEngineLogger.debug(InitTag, "uuid = " + uuid);
            SolarEngineLogger.debug(InitTag, "isEnableAutoTrack = "
                    + AutoTrackManager.getInstance().isEnableAutoTrack());
            SolarEngineLogger.debug(InitTag, "isAutoTrackAppClick = "
                    + AutoTrackManager.getInstance().isAutoTrackAppClick());
            SolarEngineLogger.debug(InitTag, "isFirstDay = " + FirstUtil.getInstance().isFirstDay());
            SolarEngineLogger.debug(InitTag, "distinctID = " + getDistinctIDManager().getDistinctID());
            SolarEngineLogger.debug(InitTag, "isSupportIDLib = " + OaidManager.getInstance().isSupportOaidLib());
            SolarEngineLogger.debug(InitTag, "isAppExitTimeout = " + isAppExitTimeout());
            SolarEngineLogger.debug(InitTag, "isSupportAppSetId = " + AppSetIdManager.getInstance().isSupportAppSetId());
            // In the CN build the GDPR, COPPA and kids-app settings are logged as warnings only
            // when set, because isCanReportIDs ignores them there.
            if (SolarEngineUtils.isCN()) {
                if (isGDPRArea()) {
                    SolarEngineLogger.warn(InitTag, "Warning isGDPRArea = " + isGDPRArea() + ", CN invalid configuration");
                }
                if (isCoppaEnabled()) {
                    SolarEngineLogger.warn(InitTag, "Warning isCoppaEnabled = " + isCoppaEnabled() + ", CN invalid configuration");
                }
                if (isKidsAppEnabled()) {
                    SolarEngineLogger.warn(InitTag, "Warning isKidsAppEnabled = " + isKidsAppEnabled() + ", CN invalid configuration");
                }
            } else {
                SolarEngineLogger.debug(InitTag, "isGDPRArea = " + isGDPRArea());
                SolarEngineLogger.debug(InitTag, "isCoppaEnabled = " + isCoppaEnabled());
                SolarEngineLogger.debug(InitTag, "isKidsAppEnabled = " + isKidsAppEnabled());
            }
        } catch (Exception e) {
            SolarEngineLogger.error(InitTag, "logMessageByInit error", e);
        }
    }

    /**
     * 上报日志开启
     */
    private void startLogReport() {
        // Null when isEnableLogReport is false, so no log reporter is created or started.
        EventLibraryManager library = getLogReporter();
        if (library == null) {
            return;
        }
        library.start();
    }

    /**
     * 注册页面回调监听
     *
     * @param context 上下文
     */
    @SuppressWarnings("ConstantConditions")
    public static void registerActivityLifecycleCallback(Context context) {
        // Only the main process registers callbacks, and the flag stops duplicate registration.
        // The cast works because init stores the application context, and initByThread passes that
        // stored context in.
        if (getInstance().isMainProcess()) {
            if (getInstance().registerActivityLifecycleSuccess) return;
            getInstance().registerActivityLifecycleSuccess = true;
            ((Application) context).registerActivityLifecycleCallbacks(new AutoTrackLifecycleManager());
            new ApplicationLifecycleManager(getInstance().isAppExitTimeout());
        }
    }


    /**
     * 初始化 UUID
     */
    private String initUUID() {
        // Makes a new ID on each call and overwrites the stored "UUID", which getVisitorID uses as
        // its last fallback.
        String newUuid = UUID.randomUUID().toString();
        SharedPreferenceManager.getInstance().putString("UUID", newUuid);
        return newUuid;
    }

    /**
     * 获取或生成 sessionID
     */
    private String createSessionID(boolean isForceCreate) {
        // Session rules in the main process: an empty cache always gets a new ID. A cached ID
        // created by the main process is replaced only when forced or after an exit timeout;
        // otherwise it fills an empty field. A cached ID created by another process is replaced by
        // a new one of the main process. Other processes reuse any cached ID and create one only
        // when the cache is empty.
        String cachedSessionID = SharedPreferenceManager.getInstance().getString(
                "session_id", "");
        // Example: main process, cache holds "A" made by the main process, not forced, exit not
        // timed out, field empty: the field becomes "A". If "A" had come from another process, a
        // new ID is stored and marked as made by the main process.
        if (isMainProcess()) {
            // 主进程逻辑
            if (TextUtils.isEmpty(cachedSessionID)) {
                // 缓存为空时创建并保存新的 sessionID
                createAndCacheSessionID(true);
            } else {
                // 缓存不为空
                if (SharedPreferenceManager.getInstance().getBoolean("session_id_by_main_process", true)) {
                    // 上次创建是由主进程完成的
                    if (isForceCreate || isAppExitTimeout()) {
                        // 如果需要强制创建或 App 退出超时，则创建并保存新的 sessionID
                        createAndCacheSessionID(true);
                    } else {
                        // 当前 sessionID 为空时使用缓存的 sessionID
                        if (TextUtils.isEmpty(sessionID)) {
                            // If the field already holds a value here, it is kept as it is, even
                            // when it differs from the cached ID.
                            sessionID = cachedSessionID;
                        }
                    }
                } else {
                    createAndCacheSessionID(true);
                }
            }

        } else {
            // 非主进程逻辑
            if (TextUtils.isEmpty(cachedSessionID)) {
                // 缓存为空时创建并保存新的 sessionID
                createAndCacheSessionID(false);
            } else {
                sessionID = cachedSessionID;
            }

        }
        return sessionID;
    }

    /**
     * 创建并缓存新的 sessionID
     */
    private void createAndCacheSessionID(boolean isMainProcess) {
        // Writes both the ID and which kind of process made it; createSessionID reads that marker
        // on the next call.
        sessionID = UUID.randomUUID().toString();
        SharedPreferenceManager.getInstance().putString("session_id", sessionID);
        SharedPreferenceManager.getInstance().putBoolean("session_id_by_main_process", isMainProcess);
    }

    /**
     * Builds the batching policy shared by the event and log reporters. Debug model sends each
     * event on its own. Otherwise the batch size is "flushBulkSize" (default 5).
     * "eventPollingInterval" is given in seconds, so the default of 5 becomes 5000 ms. Retries are
     * capped at 200.
     */
    private TrackConfig getTrackConfig(SolarEngineEventListener eventListener, RequestQueue queue, boolean decorateEnable) {
        int maxEventSize;
        if (getConfig().isDebugModel()) {
            // 调试模式下只发一条日志
            maxEventSize = 1;
        } else {
            // 发送条数
            maxEventSize = SettingManager.getInstance().getInt("flushBulkSize", 5);
        }

        // 上报超时时间
        int time = (SettingManager.getInstance().getInt("eventPollingInterval", 5)) * 1000;

        return new TrackConfig.
                Builder().
                withEventListener(eventListener).
                withRequestQueue(queue).
                withReportMaxEventSize(maxEventSize).
                withDecorate(new ReportDecorate(decorateEnable)).
                withMaxReportTimeout(time).
                withMaxRetryCount(200).
                build();
    }

    /**
     * The loop walks a snapshot of the copy-on-write list, so removing each task after it runs is
     * allowed. Tasks added during the loop wait for the next call, and a task that throws stops
     * the loop with the rest still queued.
     */
    private void handlerSharedPreferenceWaitingTasks() {
        if (sharedPreferenceWaitingTasks == null || sharedPreferenceWaitingTasks.isEmpty())
            return;
        for (Runnable task : sharedPreferenceWaitingTasks) {
            task.run();
            sharedPreferenceWaitingTasks.remove(task);
        }
    }

    /**
     * 预初始化
     *
     * @param context context
     * @param appId   appKey
     */
    public void preInit(Context context, String appId) {
        // Both a context and a non-empty app key are needed. Otherwise only a warning is logged,
        // no flag is written, and a later init fails with code 101.
        if (context != null && !TextUtils.isEmpty(appId)) {
            SharedPreferenceManager.getInstance().init(context, appId);
            SharedPreferenceManager.getInstance().restore();

            //转运任务队列
            handlerSharedPreferenceWaitingTasks();

            // The flag is written after the store is restored and the pending preference tasks
            // have run; init checks this exact key.
            SharedPreferenceManager.getInstance().putBoolean(keyCachedPreInit(context), true);
            SolarEngineLogger.debug(TAG, "solar engine sdk preInit success!");
        } else {
            SolarEngineLogger.warn(TAG, "solar engine sdk preInit failed!");
        }
    }

    /**
     * 初始化操作，必须初始化操作以后使用其他的 api 才会有效
     *
     * @param context 应用上下文
     * @param appId   appKey
     * @param config  初始化配置
     */
    public void init(Context context, String appId, SolarEngineConfig config, OnInitializationCallback onInitializationCallback) {
        //SDK 调试开关
        SolarEngineLogger.setFileLoggingEnabled(config.isDebug(), context);
        // Logging is set up first, so every later message follows the debug switch from this
        // config.
        SolarEngineLogger.config(new AtomicBoolean(config.isDebug()));

        // Wrapped before the checks below, because every failure path reports through this field.
        initializationCallback = new DefaultOnInitializationCallback(onInitializationCallback);

        // A finished init reports success (0) again to the new callback. A call during an ongoing
        // init returns quietly, but because the field above was replaced, the new callback still
        // gets the final result.
        if (isInitSuccess()) {
            SolarEngineLogger.debug(InitTag, "Initialization of SolarEngineSDK has already been completed. Please avoid repeated initialization.");
            initializationCallback.onInitializationCompleted(0);
            return;
        } else if (isInitializing()) {
            SolarEngineLogger.debug(InitTag, "solar engine sdk is initializing");
            return;
        }
        //标记初始化进行中
        long startTime = SystemClock.elapsedRealtime();
        // A fresh flag marks this run as in progress; it is cleared by callbackInitFailed or
        // checkCallbackStatus.
        initializing = new AtomicBoolean(true);

        //校验context null
        if (context == null) {
            // Code 103: no context, nothing else has been set up.
            SolarEngineLogger.error(InitTag, "context can not be null");
            callbackInitFailed(103);
            return;
        }
        this.context = context.getApplicationContext();

        // The preference store is opened and its queued tasks are run before the app key is
        // validated.
        SharedPreferenceManager.getInstance().init(getContext(), appId);
        SharedPreferenceManager.getInstance().restore();

        //转运任务队列
        handlerSharedPreferenceWaitingTasks();

        //appKey
        if (TextUtils.isEmpty(appId)) {
            // Code 102: the app key is empty.
            SolarEngineLogger.error(InitTag, "advertiserID appID userId or token can not be empty");
            callbackInitFailed(102);
            return;
        }

        this.appKey = appId;


        // Code 101: preInit was not run for this install, since the key it writes depends on the
        // first-install time.
        if (!SharedPreferenceManager.getInstance().getBoolean(keyCachedPreInit(context), false)) {
            SolarEngineLogger.error(InitTag, "please preInit first !");
            callbackInitFailed(101);
            return;
        }

        this.config = config;

        new BackupResetManager().init(context);

        packageName = context.getPackageName();
        //获取运行中的进程信息
        List taskInfoList = SolarEngineUtils.getRunningTasks(context);
        //判断是否是主进程
        isMainProcess = SolarEngineUtils.isMainProcess(taskInfoList, Process.myPid(), packageName);
        // 获取或生成 sessionID
        sessionID = createSessionID(false);
        // 生成 UUID
        uuid = initUUID();
        //设置 IPv6 地址使用
        updateEnableIPV6(config.isEnableIPV6Address());

        //设置渠道归因信息
        _channel_attribution_id_list = SolarEngineUtils.buildChannelAttributionIdList(context);
        //判断是否是第一次启动 SDK
        isSDKFirstStart = SharedPreferenceManager.getInstance().getBoolean("is_first_sdk_start", true);
        // The stored flag defaults to true and is turned off at once, so only the first init after
        // the store is created sees true.
        if (isSDKFirstStart) {
            //标记之后不再是第一次启动
            SharedPreferenceManager.getInstance().putBoolean("is_first_sdk_start", false);
        }
        //获取进程名称
        processName = SolarEngineUtils.getProcessName(taskInfoList, Process.myPid(), packageName);

        // For example, a start at 1000 ms and 1012 ms here gives 12 ms.
        setupTime = SystemClock.elapsedRealtime() - startTime;

        // 修复 WebView 数据目录问题
        SolarEngineUtils.fixWebViewDataDirectoryBug(isMainProcess(), processName);

        SettingManager.getInstance().init(SolarEngineUtils.checkCustomDomain(config.getCustomDomain()));

        // init returns here with initializing still true; the outcome arrives later through
        // callbackInitFailed or checkCallbackStatus.
        initByThread(getContext(), config, uuid);
    }

    /**
     * 预初始化完成用时
     *
     * @return setupTime
     */
    public long getSetupTime() {
        return setupTime;
    }


    /**
     * 获取 appKey
     *
     * @return appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Reads straight from config, so it is only usable after init has stored a config.
     */
    public RemoteConfig getRemoteConfigWithInit() {
        return config.getRemoteConfig();
    }

    /**
     * 获取 sessionID
     *
     * @return sessionID
     */
    public String getSessionID() {
        // Fills an empty field on demand with the normal, unforced session rules.
        if (TextUtils.isEmpty(sessionID)) {
            sessionID = createSessionID(false);
        }
        return sessionID;
    }

    /**
     * Forced creation always gives a new ID in the main process; other processes still reuse any
     * cached ID.
     */
    public void resetSessionID() {
        sessionID = createSessionID(true);
    }

    /**
     * 判断是否是第一次启动 SDK
     *
     * @return isSDKFirstStart
     */
    public boolean getIsSDKFirstStart() {
        return isSDKFirstStart;
    }

    /**
     * 获取 UPT
     *
     * @return UPT
     */
    public long getUPT() {
        // Fetched once and cached in the static field for the life of the process, unless the
        // fetched value is zero or below.
        if (upt <= 0) {
            upt = SolarEngineUtils.getUPT();
        }
        return upt;
    }


    /**
     * Codes used in this class: 101 no preInit, 102 empty app key, 103 null context, 105 exception
     * in the background chain, 110 custom domain check failed. Both flags are cleared so that a
     * later init call can try again.
     */
    public void callbackInitFailed(int errorCode) {
        if (isInitSuccess == null) {
            isInitSuccess = new AtomicBoolean();
        }
        isInitSuccess.set(false);
        if (initializing == null) {
            initializing = new AtomicBoolean();
        }
        initializing.set(false);
        SolarEngineLogger.debug(InitTag, "checkCallbackStatus callback init failed by code = " + errorCode);
        initializationCallback.onInitializationCompleted(errorCode);
    }

    /**
     * 检查回调状态
     */
    public void checkCallbackStatus() {
        // Returns without doing anything until the init dependency proxy reports ready; the
        // dependency listener calls it again when that happens.
        if (dependency == null || !dependency.isReady()) return;

        if (isInitSuccess == null) {
            isInitSuccess = new AtomicBoolean();
        }
        isInitSuccess.set(true);
        if (initializing == null) {
            initializing = new AtomicBoolean();
        }
        initializing.set(false);
        SolarEngineLogger.debug(InitTag, "will eject SDK initiate success callback");
        initializationCallback.onInitializationCompleted(0);
    }


    /**
     * 是否初始化成功
     *
     * @return boolean
     */
    public boolean isInitSuccess() {
        // False both before any init and after a failed one.
        return isInitSuccess != null && isInitSuccess.get();
    }


    public boolean isInitializing() {
        return initializing != null && initializing.get();
    }

    /**
     * 处理预初始化任务队列
     */
    public void handleWaitingTasks() {
        // Each queued task is handed to the common executor rather than run here, and the same
        // snapshot-and-remove rule as the preference queue applies.
        if (waitingTasks == null || waitingTasks.isEmpty()) return;
        for (Runnable task : waitingTasks) {
            ExecutorManager.executorCommon(task);
            waitingTasks.remove(task);
        }
    }

    /**
     * Collects work tracked before init succeeds; handleWaitingTasks empties it once the init
     * dependencies are ready.
     */
    public void addWaitingTask(Runnable task) {
        if (waitingTasks == null) {
            waitingTasks = new CopyOnWriteArrayList<>();
        }
        waitingTasks.add(task);
    }

    /**
     * 设备ID
     *
     * @return uuid
     */
    public String getUUID() {
        return uuid;
    }

    /**
     * 应用上下文
     *
     * @return context
     */
    public Context getContext() {
        return context;
    }


    /**
     * 初始化 TrackManager
     */
    public TrackManager getTrackManager() {
        // Plain lazy creation without the class lock used by the getters below.
        if (trackManager == null) {
            trackManager = new TrackManager();
        }
        return trackManager;
    }

    /**
     * 依赖链管理器
     */
    public DependencyConfigManager getDependencyManager() {
        // Same double-checked locking as getInstance, on the class monitor shared by the other
        // locked getters.
        if (dependencyConfigManager == null) {
            synchronized (SolarEngine.class) {
                if (dependencyConfigManager == null) {
                    dependencyConfigManager = new DependencyConfigManager();
                }
            }
        }
        return dependencyConfigManager;
    }

    /**
     * 获取设备信息
     */
    public DeviceInfoManager getDeviceInfoManager() {
        if (deviceInfoManager == null) {
            deviceInfoManager = new DeviceInfoManager();
        }
        return deviceInfoManager;
    }


    /**
     * 获取DistinctID 管理器
     */
    public DistinctIDManager getDistinctIDManager() {
        if (distinctIDManager == null) {
            synchronized (SolarEngine.class) {
                if (distinctIDManager == null) {
                    distinctIDManager = new DistinctIDManager();
                }
            }
        }
        return distinctIDManager;
    }

    /**
     * 获取设备标识管理器
     */
    public DeviceIDManager getDeviceIDManager() {
        if (deviceIDManager == null) {
            synchronized (SolarEngine.class) {
                if (deviceIDManager == null) {
                    deviceIDManager = new DeviceIDManager();
                }
            }
        }
        return deviceIDManager;
    }

    public GaidManager getGaidManager() {
        return getDeviceIDManager().getGaidManager();
    }

    public EventLibraryManager getEventLibrary() {

        // Stays null while event reporting is disabled. The locked recheck tests only for null,
        // and the reporter is built with an event listener, the event request queue and decoration
        // on, under the name "se_event".
        if (trackManagerEvent == null && isEnableEventReport()) {
            synchronized (SolarEngine.class) {
                if (trackManagerEvent == null) {
                    SolarEngineEventListener eventListener = new SolarEngineEventListener();
                    TrackConfig config = getTrackConfig(eventListener, Volley.newEventRequestQueue(), true);
                    trackManagerEvent = EventLibraryManager.sharedInstance("se_event", context, config);
                }
            }
        }
        return trackManagerEvent;
    }

    /**
     * True only when "disableRecordLog" is 0, no custom domain is set, event reporting is on and
     * debug model is off. For example, debug model on makes it false. The result is cached in the
     * field after the first call.
     */
    public boolean isEnableLogReport() {
        if (enableLogReport == null) {
            int disableRecordLog = SettingManager.getInstance().getInt("disableRecordLog", 0);
            enableLogReport = disableRecordLog == 0
                    && !SolarEngineUtils.checkCustomDomain(getConfig().getCustomDomain())
                    && isEnableEventReport() && !getConfig().isDebugModel();
        }
        return enableLogReport;
    }

    /**
     * Falls back to the config value when the field is unset; init normally sets it through
     * updateEnableIPV6.
     */
    public boolean isEnableIPV6() {
        if (enableIPV6 == null) {
            enableIPV6 = config.isEnableIPV6Address();
        }
        return enableIPV6;
    }

    public void updateEnableIPV6(Boolean enableIPV6) {
        this.enableIPV6 = enableIPV6;
    }

    public boolean isEnableEventReport() {
        if (enableEventReport == null) {
            // A true "disableReportEvent" setting turns off event reporting, and with it log
            // reporting through isEnableLogReport.
            boolean disableReportEvent = SettingManager.getInstance().getBoolean("disableReportEvent", false);
            enableEventReport = !disableReportEvent;
        }
        return enableEventReport;
    }

    /**
     * Built like the event library, but with no listener, the log request queue and decoration
     * off, under the name "se_log".
     */
    public EventLibraryManager getLogReporter() {
        if (logReporter == null && isEnableLogReport()) {
            synchronized (SolarEngine.class) {
                if (logReporter == null) {
                    TrackConfig config = getTrackConfig(null, Volley.newLogRequestQueue(),
                            false);
                    logReporter = EventLibraryManager.sharedInstance("se_log", context,
                            config);
                }
            }
        }
        return logReporter;
    }

    /**
     * 定时器
     */
    public SolarEngineTimer getTimer() {
        // Created once behind the class lock; initByThread calls init on it before starting the
        // reporters.
        if (timer == null) {
            synchronized (SolarEngine.class) {
                if (timer == null) {
                    timer = new SolarEngineTimer();
                }
            }
        }
        return timer;
    }

    /**
     * 追踪自定义事件
     *
     * @param event 自定义事件实例
     */
    public void track(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        // The tracking work is wrapped so that it can either run now on the track executor or wait
        // in waitingTasks until init succeeds.
        Runnable task = () -> event.getTracker().track(event);
        if (isInitSuccess()) {
            ExecutorManager.executeTrackEvent(task);
        } else {
            addWaitingTask(task);
        }

    }

    public SeSdkSource getSDKSource() {
        return sdkSource;
    }

    public String getProcessName() {
        return processName;
    }

    public void setSDKSource(SeSdkSource sourceName) {
        this.sdkSource = sourceName;
    }

    public void setDelayDeepLinkCallback(DelayDeepLinkCallback delayDeepLinkCallback) {
        this.delayDeepLinkCallback = delayDeepLinkCallback;
    }

    public DelayDeepLinkCallback getDelayDeepLinkCallback() {
        return delayDeepLinkCallback;
    }

    public void setDeferredDeepLinkCallback(DeferredDeepLinkCallback deferredDeepLinkCallback) {
        this.deferredDeepLinkCallback = deferredDeepLinkCallback;
    }

    public DeferredDeepLinkCallback getDeferredDeepLinkCallback() {
        return deferredDeepLinkCallback;
    }

    public void setDeepLinkCallBack(DeepLinkCallBack deepLinkCallBack) {
        this.deepLinkCallBack = deepLinkCallBack;
    }

    /**
     * 解析 url , 若解析成功 则上报一条深度链接事件 ,若存在回调 则回调
     *
     * @param uri 待解析链接
     */
    public void analysisUri(Uri uri) {
        // The callback field is read when the result arrives, so it can be set after this call;
        // with none set, an error is logged.
        DeepLinkManager.getInstance().analysisUriAndReport(uri, (retCode, deepLinkInfo) -> {
            if (Objects.isNotNull(getInstance().deepLinkCallBack)) {
                getInstance().deepLinkCallBack.onReceived(retCode, deepLinkInfo);
            } else {
                SolarEngineLogger.error("SE.%s", "not found deepLinkCallBack.");
            }
        });
    }

    /**
     * 是否是主进程
     *
     * @return boolean
     */
    public boolean isMainProcess() {
        return isMainProcess;
    }

    /**
     * 获取 JS 交互接口
     *
     * @return SEJsAppInterface 实例
     */
    public SEJsAppInterface getSeJsAppInterface() {
        if (seJsAppInterface == null) {
            seJsAppInterface = new SEJsAppInterface();
        }
        return seJsAppInterface;
    }

    /**
     * 获取配置参数
     *
     * @return SolarEngineConfig实例
     */
    public SolarEngineConfig getConfig() {
        return config;
    }

    /**
     * 设置 访客ID
     */
    public void setVisitorID(String id) {
        visitorID = id;
        // The store keeps "" for null while the field keeps null. The web page is only notified
        // when there is a non-empty value.
        SharedPreferenceManager.getInstance().putString("visitor_id", id == null ? "" : id);
        if (!TextUtils.isEmpty(id)) {
            NativeInteractiveH5Util.notifyJsDataChange("_visitor_id", id);
        }
    }

    /**
     * 获取 访客ID 若为空 则使用 distinctID ,若还是空 则使用 AndroidID ,若仍为空 则使用 uuid
     *
     * @return visitorID
     */
    public String getVisitorID() {
        // Lookup order: field, stored "visitor_id", distinct ID, Android ID, stored "UUID". Only
        // the stored visitor value is written back to the field; the fallbacks are returned
        // without caching, so later changes to them are seen.
        if (!TextUtils.isEmpty(visitorID)) {
            return visitorID;
        }

        visitorID = SharedPreferenceManager.getInstance().getString("visitor_id", "");

        if (!TextUtils.isEmpty(visitorID)) {
            return visitorID;
        }

        String distinctID = getDistinctIDManager().getDistinctID();
        if (!TextUtils.isEmpty(distinctID)) {
            return distinctID;
        }

        String androidID = getDeviceInfoManager().getAndroidID(getContext());
        if (!TextUtils.isEmpty(androidID)) {
            return androidID;
        }

        return SharedPreferenceManager.getInstance().getString("UUID", "");
    }

    /**
     * 渠道归因信息
     *
     * @return jsonObject
     */
    public JSONObject getChannelAttributionIdList() {
        return _channel_attribution_id_list;
    }


    /**
     * 设置 account id 信息
     *
     * @param accountID 账户ID
     */
    public void login(String accountID) {
        this.accountID = accountID;
        SharedPreferenceManager.getInstance().putString("account_id", accountID == null ? "" : accountID);
        if (!TextUtils.isEmpty(accountID)) {
            NativeInteractiveH5Util.notifyJsDataChange("_account_id", accountID);
        }
    }

    /**
     * 获取账户ID
     *
     * @return accountId
     */
    public String getAccountID() {
        if (!TextUtils.isEmpty(accountID)) {
            return accountID;
        }
        // The stored value is cached even when empty, and an empty field makes the next call read
        // the store again.
        accountID = SharedPreferenceManager.getInstance().getString("account_id", "");
        return accountID;
    }

    /**
     * 清除账户ID
     */
    public void logout() {
        // Unlike login, an empty value is sent to the web page here, so pages can see the logout.
        this.accountID = "";
        SharedPreferenceManager.getInstance().putString("account_id", "");
        NativeInteractiveH5Util.notifyJsDataChange("_account_id", "");
    }

    /**
     * 初始化 SuperProperty Manager
     */
    public EventProperty getSuperProperty() {
        if (superProperty == null) {
            // Built on the "se_user_property" name.
            superProperty = new EventProperty("se_user_property");
        }
        return superProperty;
    }

    /**
     * 初始化 PresetEventProperty Manager
     */
    public PresetEventPropertyManager getPresetEventProperty() {
        if (presetEventProperty == null) {
            presetEventProperty = new PresetEventPropertyManager();
        }
        return presetEventProperty;
    }

    /**
     * 设置当前包的渠道信息
     *
     * @param channel 渠道信息
     */
    public void setChannel(String channel) {
        this.channel = channel;
        // Only non-empty channels are sent to the web page; the field accepts null or empty.
        if (!TextUtils.isEmpty(channel)) {
            NativeInteractiveH5Util.notifyJsPropertiesDataChange("_channel", channel);
        }
    }

    /**
     * 获取当前包的渠道信息
     *
     * @return 渠道信息
     */
    public String getChannel() {
        return channel;
    }


    /**
     * 设置是否开启 GDPR Area
     *
     * @param isGdpr 是否开启
     */
    public void setGDPRArea(boolean isGdpr) {
        // Writes through to the shared config, which isGDPRArea and isCanReportIDs read.
        getConfig().setGDPRArea(isGdpr);
    }

    /**
     * 设置使用方提供的  GAID
     *
     * @param gaid 使用方提供的  GAID
     */
    public void setGaid(String gaid) {
        getGaidManager().setGaid(gaid);
    }

    /**
     * 获取设备预置属性
     *
     * @return 预置属性，未初始化成功时为 null
     */
    public JSONObject getPresetProperties() {
        // Stays null until init has succeeded.
        JSONObject presetProperties = null;
        if (SolarEngine.getInstance().isInitSuccess()) {
            presetProperties = PresetPropertiesUtil.getPresetProperties();
        }
        return presetProperties;
    }

    public NetworkStackManager getReportEventStackManager() {
        if (reportEventStackManager == null) {
            synchronized (SolarEngine.class) {
                if (reportEventStackManager == null) {
                    reportEventStackManager = SolarEngineUtils.createReportStackManager();
                }
            }
        }

        return reportEventStackManager;
    }

    /**
     * 获取归因管理器
     */
    public AttributionManager getAttributionManager() {
        if (attributionManager == null) {
            synchronized (SolarEngine.class) {
                if (attributionManager == null) {
                    attributionManager = new AttributionManager();
                }
            }
        }
        return attributionManager;
    }

    /**
     * Outside the CN build, device IDs may be requested only when GDPR area, COPPA and kids-app
     * are all off; for example, GDPR alone makes this false.
     */
    public boolean isCanReportIDs() {
        //中国大陆 不需要关注 隐私协议的状态
        if (SolarEngineUtils.isCN()) {
            return true;
        }
        return !isGDPRArea() && !isCoppaEnabled() && !isKidsAppEnabled();
    }


    public boolean isSharedPreferenceSuccess() {
        return SharedPreferenceManager.getInstance().isSuccess();
    }

    /**
     * Holds work that needs the preference store; preInit and init run it after the store is
     * initialized.
     */
    public void addSharedPreferenceWaitingTask(Runnable task) {
        if (sharedPreferenceWaitingTasks == null) {
            sharedPreferenceWaitingTasks = new CopyOnWriteArrayList<>();
        }
        sharedPreferenceWaitingTasks.add(task);
    }

    public boolean isGDPRArea() {
        return config.isGDPRArea();
    }

    public boolean isCoppaEnabled() {
        return config.isCoppaEnabled();
    }

    public boolean isKidsAppEnabled() {
        return config.isKidsAppEnabled();
    }

    public boolean isAppExitTimeout() {
        // With no stored exit time the default 0 makes the difference roughly the current epoch
        // milliseconds, so a run with no recorded exit counts as timed out and gets a new session.
        long lastExitTimestamp = SharedPreferenceManager.getInstance().getLong("app_exit_time", 0L);
        long currentTimestamp = System.currentTimeMillis();
        long timeDifference = currentTimestamp - lastExitTimestamp;

        // 距上次退出超过阈值则视为退出超时
        return timeDifference > ApplicationLifecycleManager.APP_EXIT_TIMEOUT;
    }

    /**
     * 重新获取设备标识
     */
    public void reCheckID() {
        Context context = getContext();
        SolarEngineLogger.debug(TAG, "reCheckID invoked");
        // Respects the privacy check above; when it is false, no ID provider is called.
        if (!isCanReportIDs()) {
            SolarEngineLogger.debug(TAG, "reCheckID isCanReportIDs is false, not request IDs");
            //不允许获取 id , 不请求 ID
            return;
        }
        //AndroidID
        getDeviceInfoManager().requestAndroidID(getContext());
        //GAID
        getGaidManager().init(context);
        //OAID
        OaidManager.getInstance().init(context);
        AmaZonManager.getInstance().init(context);
        //AppSetId
        AppSetIdManager.getInstance().init(context);
    }

    /**
     * 暂停所有定时器事件
     */
    public void pauseAllTimers() {
        SolarEngineLogger.debug(TAG, "pauseAllTimers invoked");

        // Only reporters and the attribution manager that already exist are paused; this method
        // never creates one.
        if (trackManagerEvent != null) {
            trackManagerEvent.getGlobal().getReportManager().pauseTimerReport();
        }
        if (logReporter != null) {
            logReporter.getGlobal().getReportManager().pauseTimerReport();
        }
        if (attributionManager != null) {
            attributionManager.pauseAttributionRetry();
        }
    }

    /**
     * 启动所有 定时器 任务
     */
    public void resumeAllTimers() {
        SolarEngineLogger.debug(TAG, "resumeAllTimers invoked");

        // Mirrors pauseAllTimers on the same objects; any that do not exist yet are skipped.
        if (trackManagerEvent != null) {
            trackManagerEvent.getGlobal().getReportManager().resumeTimerReport();
        }
        if (logReporter != null) {
            logReporter.getGlobal().getReportManager().resumeTimerReport();
        }
        if (attributionManager != null) {
            attributionManager.resumeAttributionRetry();
        }
    }
}
