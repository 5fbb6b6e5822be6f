/*
 * Runs the SDK's startup sequence and the attribution lookup, and hands out the per-day event
 * counter. `init` calls the private steps in a fixed order on the caller's thread. Several steps
 * hand their work to new single-thread executors, so settings, database reset, network
 * registration and attribution run after `init` returns. The steps share state only through the
 * `Global` singleton and values persisted with `SPUtils` and `SharedPreferencesManager`, such as
 * the install-sent flag, first-day dates and intervals, and the attribution cache.
 */
package com.reyun.solar.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.util.Log;

import com.reyun.solar.engine.db.SeDbManager;
import com.reyun.solar.engine.net.api.DebugModelReportService;
import com.reyun.solar.engine.net.api.GetDelayDeepLinkService;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.GetInstallReferrerClient;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferencesManager;
import com.reyun.solar.engine.utils.store.AdidUtil;
import com.reyun.solar.engine.utils.store.DomainSameDeviceUtil;
import com.reyun.solar.engine.utils.store.OsUtil;
import com.reyun.solar.engine.utils.store.RecordEventUtil;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.reyun.solar.engine.utils.store.SettingUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import route.RemoteConfigSDKRouteImpl;

public final class DataCollationManager {

    public static final String TAG = "SolarEngineSDK.DataCollationManager";

    private DataCollationManager() {
    }

    /**
     * Returns the one instance held by `ClassHolder`; the JVM initializes that holder class once,
     * on first access.
     */
    public static DataCollationManager getInstance() {
        return DataCollationManager.ClassHolder.INSTANCE;
    }

    /**
     * 非调试模式下，开启定时任务补发调试模式事件
     */
    private void reissueDebugEvent() {
        // Only a non-debug run starts the reissue cycle; in debug mode the method does nothing.
        if (!(Global.getInstance().getConfig().isDebugModel())) {
            DebugModelReportService.getInstance().setCycle(true);
            DebugModelReportService.getInstance().reportDebugModelEvent();
            return;
        }
    }

    /**
     * 设置UUID
     */
    private void createUUID() {
        // A new random UUID is made on every `init`, replacing the one in memory and the stored
        // one.
        String uuid = UUID.randomUUID().toString();
        Global.getInstance().getDeviceInfo().setUUID(uuid);
        SPUtils.putString("UUID", uuid);
    }

    /**
     * 请求延迟深度链接
     */
    private void requestDelayDeeplink() {
        boolean isInstallSend = SPUtils.getBoolean("install_send", false);
        // The first-start flag is read before it is set, so only the very first SDK start sees
        // false. Every later start sees true and skips the request.
        boolean solarEngineFirstStart = SharedPreferencesManager.getInstance().getBoolean("is_first_sdk_start", false);
        if (!solarEngineFirstStart) {
            SharedPreferencesManager.getInstance().putBoolean("is_first_sdk_start", true);
        }
        // All three conditions must hold: delayed deep links enabled, install not yet sent, and
        // this is the first SDK start.
        if (Global.getInstance().getConfig().isEnableDelayDeeplink() && !isInstallSend && !solarEngineFirstStart) {
            GetDelayDeepLinkService delayDeepLinkService = new GetDelayDeepLinkService();
            delayDeepLinkService.requestDelayDeepLink();
        }
    }

    private void initRc() {
        RemoteConfigSDKRouteImpl rcSdkRoute = Global.getInstance().getRemoteConfigSDKRoute();
        if (Objects.isNotNull(rcSdkRoute) && rcSdkRoute.isSupportRemoteConfigSDK()) {
            // 开启远程配置
            rcSdkRoute.rcInitialize();
        }
    }

    /**
     * 检查设备ID
     */
    @SuppressLint("LongLogTag")
    private void checkDistinctId() {
        OnInitializationCallback onInitializationCallback = Global.getInstance().getOnInitializationCallback();
        String distinctId = SPUtils.getString("distinct_id");
        int distinctIdChannel = SPUtils.getInt("distinct_id_type", -1);
        // When no stored distinct id exists, one is created. Otherwise the stored id and its type
        // (-1 if none stored) are loaded into memory and the callback, if any, gets success.
        if (Objects.isEmpty(distinctId)) {
            OsUtil.createDistinctId();
        } else {
            Log.e(TAG,"solar engine SDK init success!");
            OsUtil.setDistinctIdAndTypeInMemory(distinctId,distinctIdChannel);
            if (Objects.isNotNull(onInitializationCallback)){
                onInitializationCallback.onInitializationCompleted(Command.Common.SDK_INIT_SUCCESS);
            }
        }
    }

    /**
     * 处理Db和监听
     */
    private void dealDbAndObserve() {
        // Both steps run on one new thread, but each submits its work to a further executor. The
        // database reset and the network registration are therefore not ordered against each
        // other.
        Executors.newSingleThreadExecutor().submit(() -> {
            restoreDbState();
            observeNetWork();
        });
    }

    /**
     * 检查是否可以向数据库插入数据
     */
    private boolean isDbCanInsertData(String tableName) {
        // Both limits must hold: `getTableSize` must report below 33554432, and the row count must
        // be below `Command.DB.DB_MAX_SIZE`. Failing either blocks inserts.
        long tableSize = SeDbManager.getInstance().getTableSize(tableName);
        if (tableSize >= 33554432L) {
            return false;
        }
        long size = SeDbManager.getInstance().countAll(tableName);
        if (size < Command.DB.DB_MAX_SIZE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查缓存和SP中的数据
     */
    private void checkCacheAndSp() {
        persistedDeviceInfo();
        // 初始化时检查各表记录是否达到上限
        if (Global.getInstance().getConfig().isDebugModel()) {
            boolean canInsertData = isDbCanInsertData("se_debug_track_event");
            Global.getInstance().setDbCanInsertDebugModelData(canInsertData);
        } else {
            boolean canInsertData = isDbCanInsertData("se_track_event");
            Global.getInstance().setDbCanInsertData(canInsertData);
        }
        getIsFirstDayInterval();
    }

    /**
     * 首日区间时间
     */
    private void getIsFirstDayInterval() {
        // Both values default to 0 when never stored. On a first start, `doFirstIn` runs later in
        // `init` and overwrites them with freshly computed ones.
        long firstDayStartTimeInterval = SPUtils.getLong("first_day_start_time_interval", 0L);
        long firstDayEndTimeInterval = SPUtils.getLong("first_day_end_time_interval", 0L);
        Global.getInstance().getTimeInfo().setFirstDayStartTimeInterval(firstDayStartTimeInterval);
        Global.getInstance().getTimeInfo().setFirstDayEndTimeInterval(firstDayEndTimeInterval);
    }

    /**
     * 刷新应用安装事件
     */
    private void refreshInstallEvent() {
        boolean installSend = SPUtils.getBoolean("install_send", false);
        // The refresh task is only created while the install event is not yet marked sent. The
        // task object is not kept here.
        if (!installSend) {
            new RefreshInstallTimerTask(new Timer());
        }
    }

    /**
     * 设备ID检查回调
     */
    private void observeIdState() {
        Timer timer = new Timer();
        EventPollingTimerTask eventPollingTimerTask = new EventPollingTimerTask(timer);
        // The timer and its task are stored in `Global` so that other code can reach them later.
        Global.getInstance().setEventPollingTimerTask(eventPollingTimerTask);
        Global.getInstance().setEventPollingTimer(timer);
    }

    /**
     * 监听网络
     */
    private void observeNetWork() {
        // The callback is registered off the calling thread. Any exception, for example from
        // `registerNetworkCallback`, is logged rather than thrown.
        Executors.newSingleThreadExecutor().submit(() -> {
            try {
                Context context = Global.getInstance().getContext();
                if (Objects.isNotNull(context)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkRequest networkRequest = new NetworkRequest.Builder().build();
                    SENetworkChangeListener seNetworkChangeListener = new SENetworkChangeListener();
                    // `NetworkRequest.Builder().build()` with no capabilities set matches any
                    // network, so the listener hears about all network changes.
                    if (Objects.isNotNull(connectivityManager) && Objects.isNotNull(networkRequest)) {
                        connectivityManager.registerNetworkCallback(networkRequest, seNetworkChangeListener);
                    }
                }
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(e);
            }
        });
    }

    /**
     * 获取归因
     */
    private void startGetAttribution() {
        Executors.newSingleThreadExecutor().submit(() -> {
            String attributionCache = SPUtils.getString("attribution_cache", "");
            // A cached attribution result is handed straight to the listener and no request is
            // made. Malformed cached JSON is only logged.
            if (Objects.isNotEmpty(attributionCache)) {
                OnAttributionListener listener = Global.getInstance().getConfig().getAttributionListener();
                try {
                    JSONObject attributionJsonObject = new JSONObject(attributionCache);
                    if (Objects.isNotNull(listener)) {
                        listener.onAttributionSuccess(attributionJsonObject);
                    }
                } catch (JSONException e) {
                    Global.getInstance().getLogger().logError(e);
                }
            } else {
                boolean installSend = SPUtils.getBoolean("install_send", false);
                // While the install event is not yet sent, the thread waits 3 s. It then asks for
                // attribution only if the database holds no install event and the flag is still
                // false. This avoids requesting attribution while an install event is pending.
                if (!installSend) {
                    try {
                        Thread.sleep(3000);
                        boolean hasAppInstallEvent = SeDbManager.getInstance().findAppInstallEvent();
                        boolean installSendAfterWait = SPUtils.getBoolean("install_send", false);
                        if (!hasAppInstallEvent && !installSendAfterWait) {
                            checkAndGetAttribution();
                        }
                    } catch (InterruptedException e) {
                        Global.getInstance().getLogger().logError(e);
                    }
                } else {
                    checkAndGetAttribution();
                }
            }
        });
    }

    /**
     * 网络请求
     */
    private void getSetting() {
        // Only reached from `init` when no custom domain is available.
        Executors.newSingleThreadExecutor().submit(() -> NetworkRequestManager.getInstance().sendSettingRequest());
    }

    /**
     * 修复数据库状态
     */
    private void restoreDbState() {
        Executors.newSingleThreadExecutor().submit(() -> {
            // 将发送中的类型更改为未发送
            SeDbManager.getInstance().updateAll(3);
        });
    }

    /**
     * 缓存策略设备中常用信息保存，首次获取到相关信息后即修改相关参数
     */
    private void persistedDeviceInfo() {
        DomainSameDeviceUtil.initializeCommonDeviceInfo(Global.getInstance().getContext());
    }

    /**
     * 首日处理
     */
    @SuppressLint("SimpleDateFormat")
    private void doFirstIn() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        boolean isFirstDay = SPUtils.getBoolean("is_frist_day", true);
        String firstDayStartTime = SPUtils.getString("frist_day_start_time", "");
        // The first branch runs once: the first-day flag is still true and no start date is stored
        // yet. It records today's date, builds the first-day interval and tracks the install
        // event.
        if (isFirstDay && Objects.isEmpty(firstDayStartTime)) {
            // 记录是首日
            SPUtils.putBoolean("is_frist_day", true);
            long startTime = System.currentTimeMillis();
            // 首日区间：时间戳取整到小时后，向前24小时、向后25小时
            timeZoneCompatibility(startTime);
            SPUtils.putString("frist_day_start_time", simpleDateFormat.format(new Date(startTime)));
            // With multi-process support, only the main process tracks the install event. Without
            // it, the event is always tracked.
            if (Global.getInstance().isSupportMultiProcess()) {
                if (Global.getInstance().isMainProcess) {
                    SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL, "", null, null, null));
                }
            } else {
                SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL, "", null, null, null));
            }
        }
        // `firstDayStartTime` was read before the first branch stored a date, so this branch is
        // skipped on the call that sets it. On a later start, a different date ends the first day.
        if (isFirstDay && Objects.isNotEmpty(firstDayStartTime)) {
            String storedFirstDayStartTime = SPUtils.getString("frist_day_start_time", "");
            String nowTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            if (!nowTime.equals(storedFirstDayStartTime)) {
                SPUtils.putBoolean("is_frist_day", false);
            }
        }
    }

    /**
     * 将时间戳处理成小时的倍数
     */
    private void timeZoneCompatibility(long timeMillis) {
        try {
            // Example: `timeMillis` = 5,400,000 rounds down to 3,600,000, giving a start of
            // -82,800,000 and an end of 93,600,000. The window is 49 hours, rounded on the epoch
            // clock and not on local time.
            long firstDayStartTimeInterval = timeMillis - timeMillis % (60 * 60 * 1000) - 24 * 60 * 60 * 1000;
            long firstDayEndTimeInterval = timeMillis - timeMillis % (60 * 60 * 1000) + 25 * 60 * 60 * 1000;
            Global.getInstance().getTimeInfo().setFirstDayStartTimeInterval(firstDayStartTimeInterval);
            Global.getInstance().getTimeInfo().setFirstDayEndTimeInterval(firstDayEndTimeInterval);
            SPUtils.putLong("first_day_start_time_interval", firstDayStartTimeInterval);
            SPUtils.putLong("first_day_end_time_interval", firstDayEndTimeInterval);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
    }

    /**
     * 发送事件
     */
    private void sendEvent() {
        // With multi-process support, only the main process tracks the start event.
        if (Global.getInstance().isSupportMultiProcess()) {
            if (!Global.getInstance().isMainProcess) {
                return;
            }
        }
        SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START, "", null, null, null));
    }

    /**
     * 初始化
     */
    public void init() {
        // The setting info and the settings request are used only when no custom domain is
        // available.
        if (!Global.getInstance().customdomainAvailable()) {
            SettingUtil.setSettingInfo();
            getSetting();
        }
        GetInstallReferrerClient.getInstallReferrer(Global.getInstance().getContext());
        AdidUtil.reloadAdId(Global.getInstance().getContext());
        createUUID();
        checkDistinctId();
        // `checkCacheAndSp` loads the stored first-day interval before `doFirstIn` may compute a
        // new one. Swapping them would replace the new interval with the stored zeros.
        checkCacheAndSp();
        requestDelayDeeplink();
        initRc();
        // `doFirstIn` queues the install event before `sendEvent` queues the start event.
        // `refreshInstallEvent` then reads the install-sent flag.
        doFirstIn();
        dealDbAndObserve();
        sendEvent();
        refreshInstallEvent();
        observeIdState();
        reissueDebugEvent();
        startGetAttribution();
    }

    /**
     * 获取归因
     */
    public void checkAndGetAttribution() {
        OnAttributionListener listener = Global.getInstance().getConfig().getAttributionListener();
        long timestamp = SPUtils.getLong("first_request_attr_time", 0L);
        long currentTimestamp = System.currentTimeMillis();
        int attValidity = Global.getInstance().getSettingInfo().attValidity;
        // A missing or non-positive validity falls back to 15 days. That is 15 × 86,400,000 =
        // 1,296,000,000 ms.
        if (attValidity <= 0) {
            attValidity = 15;
        }
        // The deadline failure is reported only when a first-request time exists, it has expired,
        // and a listener is set. A stored 0 or a null listener always leads to the request.
        if (timestamp > 0 && (currentTimestamp - timestamp) > (attValidity * 24L * 60L * 60L * 1000L)
                && Objects.isNotNull(listener)) {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_ATTR_FAILED, "get attribution failed,errorCode:1004", null, TAG, "checkAndGetAttribution()", 0);
            listener.onAttributionFail(Command.Attribution.EXCEED_ATTR_DEADLINE);
        } else {
            // The request runs on a new thread. Its exceptions are recorded as an event and
            // logged, not passed to the caller.
            Executors.newSingleThreadExecutor().submit(() -> {
                try {
                    // 发送归因请求
                    NetworkRequestManager.getInstance().sendAttrRequest();
                } catch (Exception e) {
                    RecordEventUtil.composeRecordLogEvent(Command.RecordType.TRY_CATCH_EXCEPTION_ERROR, e.toString(), null, TAG, "getAttribution()", 0);
                    Global.getInstance().getLogger().logError(e);
                }
            });
        }
    }

    public static final class ClassHolder {
        public static final DataCollationManager INSTANCE = new DataCollationManager();
    }

    /**
     * 初始化日志数量和日志时间
     */
    @SuppressLint("SimpleDateFormat")
    public synchronized int getLogCount(TrackEventType eventType) {
        // The single-start and user-set event types return 0 and leave the stored date and count
        // untouched.
        if (eventType != TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START_SINGLE && eventType != TrackEventType.TRACK_EVENT_TYPE_USER_SET) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String nowTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            String currentDate = SPUtils.getString("current_date", "");
            int logCount = SPUtils.getInt("log_count", 0);
            // On the first call and on a date change the date is stored and the count restarts:
            // this call returns 1 and stores 1.
            if (!nowTime.equals(currentDate)) {
                logCount = 0;
                SPUtils.putString("current_date", nowTime);
                SPUtils.putInt("log_count", 1);
            } else {
                // Same day: a stored count of 4 becomes 5, and 5 is returned.
                SPUtils.putInt("log_count", logCount + 1);
            }
            return logCount + 1;
        } else {
            return 0;
        }
    }
}
