/*
 * Holds the SDK's process-wide singleton state and runs the synchronous part of its start.
 * initialize checks its inputs in a fixed order and reports the first failure to the callback;
 * otherwise it stores the application context, key and config, opens the preference and database
 * stores, picks the domains, restores the user and registers the activity callbacks, then hands
 * the blocking remainder to a background thread. Most fields are volatile so that the init thread,
 * timer threads and app threads see each other's writes. initialize, registerLifecycleCallbacks
 * and getPropertyManager all lock this instance, and the lock is reentrant, so initialize may call
 * registerLifecycleCallbacks.
 */
package com.reyun.solar.engine;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.db.SeDbManager;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.infos.SettingInfo;
import com.reyun.solar.engine.infos.UserInfo;
import com.reyun.solar.engine.net.api.DomainNameConfig;
import com.reyun.solar.engine.utils.CheckUtil;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferencesManager;
import com.reyun.solar.engine.utils.store.OsUtil;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.reyun.solar.engine.utils.store.SettingUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import route.RemoteConfigSDKRouteImpl;

/**
 * Process-wide SDK state, and the start that SolarEngineManager.initialize hands over to. The
 * logger and the device, user, setting and time holders exist before initialize; the config, the
 * context and the app key only after it.
 */
public final class Global {

    public static final String TAG = "SolarEngineSDK.Global";

    public final SeLogger logger = new SeLogger();
    public final DeviceInfo deviceInfo = new DeviceInfo();
    public final UserInfo userInfo = new UserInfo();
    public final SettingInfo settingInfo = new SettingInfo();
    public final TimeInfo timeInfo = new TimeInfo();

    public volatile Context context;
    public volatile String appKey;
    public volatile SolarEngineConfig config;
    public volatile OnInitializationCallback onInitializationCallback;
    public volatile String processName;
    /**
     * Read directly by DataCollationManager.
     */
    public boolean isMainProcess = true;
    public volatile String sessionId;
    public volatile SeSdkSource seSdkSource;
    public volatile RemoteConfigSDKRouteImpl remoteConfigSDKRoute;

    public final EventDirector director = new EventDirector();
    public final DomainNameConfig domainNameManagement = new DomainNameConfig();
    /**
     * Built on first use, by getPropertyManager.
     */
    public volatile EventProperty propertyManager;

    public volatile boolean dbCanInsertData = true;
    public volatile boolean dbCanInsertDebugModelData = true;
    /**
     * True until the lifecycle callbacks handle the first start of this process.
     */
    public volatile boolean sdkCoolStart = true;
    public volatile boolean trackAppStart = false;

    public volatile DeepLinkCallBack deepLinkCallBack;
    public volatile DelayDeepLinkCallback delayDeeplinkDeepLinkCallback;
    public volatile Timer eventPollingTimer;
    public volatile TimerTask eventPollingTimerTask;

    public volatile Application lifecycleApplication;
    public volatile SolarEngineAppLifecycleCallbacks lifecycleCallbacks;

    private Global() {
    }

    public static Global getInstance() {
        return ClassHolder.INSTANCE;
    }

    /**
     * Lazy holder: INSTANCE is built on the first getInstance call, and class initialization makes
     * that creation happen once even when threads race.
     */
    public static final class ClassHolder {
        public static final Global INSTANCE = new Global();
    }

    /**
     * Checks the parameters (context 103, app key 102, pre-init 101, custom domain 110: each ends
     * the start with that code), keeps them, restores the stored state, marks the SDK usable and
     * starts the lifecycle tracking; the rest of the start, which blocks on identifier lookups,
     * runs in DataCollationManager.init on its own thread and ends with the init callback.
     */
    public synchronized void initialize(Context context, String appKey, String userId, SolarEngineConfig config, OnInitializationCallback callback) {
        // Done first so that the failure messages below follow the config's debug flag; config is
        // dereferenced here before any check, so it must not be null.
        logger.setEnabled(config.isDebug());
        // The order of the checks decides the code reported when several inputs are bad: a bad
        // context wins over a bad key.
        if (!CheckUtil.checkContext(context)) {
            initFailed(callback, Command.Common.CONTEXT_IS_NULL);
            return;
        }
        // A key of only spaces counts as empty too, since it trims to an empty string.
        if (Objects.isEmpty(appKey) || Objects.isEmpty(appKey.trim())) {
            logger.logError(TAG, Command.ErrorMessage.ERROR_MESSAGE_ID_IS_EMPTY);
            initFailed(callback, Command.Common.APPKEY_IS_INVALID);
            return;
        }
        // preInit is optional for the app: when it was not called, it is done here.
        SPUtils.init(context);
        if (!SPUtils.getBoolean("is_pre_init", false)) {
            logger.logDebug(TAG, "preInit was not called, pre-initializing now");
            new PreInitManager(context, appKey).doPreInit();
        }
        if (!SPUtils.getBoolean("is_pre_init", false)) {
            logger.logError(TAG, Command.ErrorMessage.PLEASE_PREINIT_FIRST);
            initFailed(callback, Command.Common.SDK_NOT_PREINIT);
            return;
        }
        CustomDomain customDomain = config.getCustomDomain();
        // A custom domain that is disabled is ignored here; only an enabled one without a receiver
        // domain fails the start.
        if (Objects.isNotNull(customDomain) && customDomain.enable && Objects.isEmpty(customDomain.receiverDomain)) {
            logger.logError(TAG, Command.ErrorMessage.ERROR_MESSAGE_CUSTOMDOMAIN_IS_EMPTY);
            initFailed(callback, Command.Common.CUSTOMDOMAIN_FAILED);
            return;
        }

        // The application context is kept rather than the given one, which may be a short-lived
        // activity, because this singleton lives as long as the process.
        Context app = Objects.isNull(context.getApplicationContext()) ? context : context.getApplicationContext();
        this.context = app;
        this.appKey = appKey;
        this.config = config;
        this.onInitializationCallback = callback;
        // Both stores are opened before the background init thread starts, so that thread finds
        // them ready.
        SharedPreferencesManager.getInstance().init(app, appKey);
        SeDbManager.getInstance().initDatabase(app);
        processName = readProcessName(app);
        // For example, process "com.example.app:push" in package "com.example.app" is not the main
        // process.
        isMainProcess = processName.equals(app.getPackageName());
        if (customdomainAvailable()) {
            settingInfo.receiverDomain = withoutEndSlash(customDomain.receiverDomain);
            settingInfo.ruleDomain = withoutEndSlash(customDomain.ruleDomain);
            settingInfo.tcpReceiverDomain = customDomain.receiverTcpHost;
            settingInfo.tcpRuleDomain = customDomain.ruleTcpHost;
            settingInfo.tcpGatewayDomain = customDomain.gatewayTcpHost;
        } else {
            SettingUtil.setSettingInfo();
        }
        userInfo.restore();
        // An empty userId keeps the visitor id restored just above; a non-empty one replaces it.
        if (Objects.isNotEmpty(userId)) {
            userInfo.setVisitorID(userId);
        }
        remoteConfigSDKRoute = new RemoteConfigSDKRouteImpl();
        // Set only after every check has passed and the state above is stored.
        SolarEngineManager.getInstance().isInitParamValid = true;
        // A new session id on each initialize call.
        sessionId = OsUtil.getSessionId();

        SolarEngineAppLifecycleCallbacks callbacks = registerLifecycleCallbacks(app);
        // Starts the session as the first activity would, unless an activity already did.
        if (Objects.isNotNull(callbacks) && callbacks.appStartTime == 0) {
            callbacks.appStartTime = SystemClock.elapsedRealtime();
            callbacks.startHandle(0);
        }

        // The thread's exception is logged, not rethrown, because nothing waits on this thread.
        new Thread(() -> {
            try {
                DataCollationManager.getInstance().init();
            } catch (Exception e) {
                logger.logError(e);
            }
        }, "solar-engine-init").start();
    }

    /**
     * Used only for failures; a null callback makes the failure silent apart from the log.
     */
    private void initFailed(OnInitializationCallback callback, int code) {
        if (Objects.isNotNull(callback)) {
            callback.onInitializationCompleted(code);
        }
    }

    /**
     * Only one trailing slash is cut: "a//" becomes "a/"; null and empty values come back
     * unchanged.
     */
    private static String withoutEndSlash(String domain) {
        return Objects.isNotEmpty(domain) && domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
    }

    /**
     * Registers the lifecycle callbacks once per Application; PreInitManager and initialize both
     * call it.
     */
    public synchronized SolarEngineAppLifecycleCallbacks registerLifecycleCallbacks(Context context) {
        // The given context is used when it is itself the Application, else its application
        // context; when neither is one, nothing is registered and the callbacks registered before,
        // possibly null, are returned.
        Context app = context.getApplicationContext();
        Application application = context instanceof Application ? (Application) context
                : (app instanceof Application ? (Application) app : null);
        // A reference comparison: registering again for the same Application would deliver each
        // activity event twice, while a different Application gets a fresh instance and the old
        // one stays registered on the old Application.
        if (Objects.isNotNull(application) && application != lifecycleApplication) {
            lifecycleCallbacks = new SolarEngineAppLifecycleCallbacks();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleApplication = application;
        }
        return lifecycleCallbacks;
    }

    private static String readProcessName(Context context) {
        String name = null;
        // Application.getProcessName exists from API 28; older devices take the process scan
        // below.
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (Objects.isEmpty(name)) {
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // When the list is null, the loop throws, the catch logs it and the package name
                // is used.
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(e);
            }
        }
        // The package name is the last fallback, so the result is not empty whenever the context
        // has a package name.
        return Objects.isEmpty(name) ? context.getPackageName() : name;
    }

    /**
     * True when the config has an enabled CustomDomain with a receiver domain: then no settings
     * are fetched and no record logs are sent.
     */
    public boolean customdomainAvailable() {
        // A local copy of the volatile field, so the null check and the use see the same object.
        SolarEngineConfig config = this.config;
        CustomDomain customDomain = Objects.isNull(config) ? null : config.getCustomDomain();
        return Objects.isNotNull(customDomain) && customDomain.enable && Objects.isNotEmpty(customDomain.receiverDomain);
    }

    public String getAppKey() {
        return appKey;
    }

    public SolarEngineConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public SeLogger getLogger() {
        return logger;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public SettingInfo getSettingInfo() {
        return settingInfo;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    public EventDirector getDirector() {
        return director;
    }

    public DomainNameConfig getDomainNameManagement() {
        return domainNameManagement;
    }

    /**
     * The super-property store, kept in SPUtils under "se_user_property". Usable before
     * initialize: the context given here then serves the store.
     */
    public synchronized EventProperty getPropertyManager(Context context) {
        // The given context reaches SPUtils only before initialize has stored one; the property
        // manager is built once, and later calls reuse it whatever context they pass.
        if (Objects.isNull(this.context)) {
            SPUtils.init(context);
        }
        if (Objects.isNull(propertyManager)) {
            propertyManager = new EventProperty("se_user_property");
        }
        return propertyManager;
    }

    public OnInitializationCallback getOnInitializationCallback() {
        return onInitializationCallback;
    }

    /**
     * Never null: it is a bind argument of every SQL statement.
     */
    public String getProcessName() {
        // Before initialize this returns "" without a context, or reads the name on every call
        // without caching it.
        if (Objects.isNull(processName)) {
            return Objects.isNull(context) ? "" : readProcessName(context);
        }
        return processName;
    }

    public RemoteConfig getRemoteConfig() {
        // Same local copy as in customdomainAvailable, so a config set in between cannot be half
        // seen.
        SolarEngineConfig config = this.config;
        return Objects.isNull(config) ? null : config.getRemoteConfig();
    }

    public RemoteConfigSDKRouteImpl getRemoteConfigSDKRoute() {
        return remoteConfigSDKRoute;
    }

    public SeSdkSource getSeSdkSource() {
        return seSdkSource;
    }

    public void setSeSdkSource(SeSdkSource seSdkSource) {
        this.seSdkSource = seSdkSource;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isDbCanInsertData() {
        return dbCanInsertData;
    }

    public void setDbCanInsertData(boolean dbCanInsertData) {
        this.dbCanInsertData = dbCanInsertData;
    }

    public boolean isDbCanInsertDebugModelData() {
        return dbCanInsertDebugModelData;
    }

    public void setDbCanInsertDebugModelData(boolean dbCanInsertDebugModelData) {
        this.dbCanInsertDebugModelData = dbCanInsertDebugModelData;
    }

    public boolean isSDKCoolStart() {
        return sdkCoolStart;
    }

    public void setSDKCoolStart(boolean sdkCoolStart) {
        this.sdkCoolStart = sdkCoolStart;
    }

    public boolean isTrackAppStart() {
        return trackAppStart;
    }

    public void setTrackAppStart(boolean trackAppStart) {
        this.trackAppStart = trackAppStart;
    }

    public boolean isSupportMultiProcess() {
        // False before initialize, since config is then null.
        SolarEngineConfig config = this.config;
        return Objects.isNotNull(config) && config.isSupportMultiProcess();
    }

    public DeepLinkCallBack getDeepLinkCallBack() {
        return deepLinkCallBack;
    }

    public void setDeepLinkCallBack(DeepLinkCallBack deepLinkCallBack) {
        this.deepLinkCallBack = deepLinkCallBack;
    }

    public DelayDeepLinkCallback getDelayDeeplinkDeepLinkCallback() {
        return delayDeeplinkDeepLinkCallback;
    }

    public void setDelayDeeplinkDeepLinkCallback(DelayDeepLinkCallback delayDeeplinkDeepLinkCallback) {
        this.delayDeeplinkDeepLinkCallback = delayDeeplinkDeepLinkCallback;
    }

    public Timer getEventPollingTimer() {
        return eventPollingTimer;
    }

    /**
     * Only stores the reference: a timer replaced here is not cancelled by this setter.
     */
    public void setEventPollingTimer(Timer eventPollingTimer) {
        this.eventPollingTimer = eventPollingTimer;
    }

    public TimerTask getEventPollingTimerTask() {
        return eventPollingTimerTask;
    }

    /**
     * As with the timer, the task stored before is not cancelled here.
     */
    public void setEventPollingTimerTask(TimerTask eventPollingTimerTask) {
        this.eventPollingTimerTask = eventPollingTimerTask;
    }
}
