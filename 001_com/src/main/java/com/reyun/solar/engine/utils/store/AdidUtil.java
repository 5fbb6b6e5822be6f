/*
 * Resolves the device's advertising identifiers and publishes them to DeviceInfo, stored
 * preferences and the JS bridge. reloadAdId returns early under GDPR, COPPA or kids-app mode.
 * Otherwise it may register an OAID observer by reflection and fetch OAID on a new thread, then
 * calls getGaid on the caller's thread. getGaid tries a saved value, then GooglePlayServicesClient
 * with growing timeouts, then the Play ad id library through reflection, recording a failure if
 * none gives an id. Library calls run as tasks on the shared playAdIdScheduler, and the caller
 * waits on each with a timeout, so a stuck call returns null to the caller once its timeout
 * passes.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.os.SystemClock;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.GooglePlayServicesClient;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.infos.SettingInfo;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.OaidPluginUtil;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SharedPreferencesManager;
import com.reyun.solar.engine.utils.store.future.SingleThreadFutureScheduler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AdidUtil {

    public static final String TAG = "SolarEngineSDK.DataCollationManager";

    /** one second */
    public final static int ONE_SECOND = 1000;
    /** Background thread for calls into the Google Play ad id library */
    public volatile static SingleThreadFutureScheduler playAdIdScheduler;

    /**
     * Marks the adid as saved in both DeviceInfo and preferences although no id was found, then
     * logs how long the failed lookup took.
     */
    public static void getAdidFailed(DeviceInfo deviceInfo, long startTime) {
        deviceInfo.setSaveAdid(true);
        SPUtils.putBoolean("is_save_adid", true);
        sendAdidFailedRecord(startTime);
    }

    public static void sendAdidFailedRecord(long startTime) {
        long endTime = SystemClock.elapsedRealtime();
        // Both ends come from elapsedRealtime, which ignores wall-clock changes. For example, a
        // start of 5000 and an end of 14200 give a logged "duration:9200".
        long duration = endTime - startTime;
        RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_ADID_FAILED, "duration:" + duration, null, TAG, "sendAdidFailedRecord()", 0);
    }

    public static void reloadAdId(Context context) {
        Global.getInstance().getLogger().logDebug(TAG, "start get adid!");
        // Nothing is collected, not even OAID, when context is null or any privacy flag is on.
        if (Objects.isNull(context) || Global.getInstance().getConfig().isGDPRArea() || Global.getInstance().getConfig().isCoppaEnabled() || Global.getInstance().getConfig().isKidsAppEnabled()) {
            Global.getInstance().getLogger().logDebug(TAG, "can not get adid!");
            return;
        }

        // get oaid
        boolean isSupportOaid = OaidPluginUtil.isSupportOaid();
        Global.getInstance().getLogger().logDebug(TAG, "isSupportOaid:" + isSupportOaid);
        if (isSupportOaid) {
            // The observer is registered on the calling thread before the fetch thread starts.
            // That thread then either asks the plugin or reuses the stored value.
            observerOaid();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A stored oaid skips the plugin. This branch sets the limit state only in
                    // memory, while the observer path also persists it.
                    String oaid = SharedPreferencesManager.getInstance().getString("oaid", "");
                    if (Objects.isEmpty(oaid)) { // get from oaid plugin
                        // Any return value is ignored here; this branch stores nothing itself.
                        OaidPluginUtil.getOaid(context);
                    } else {                     // use saved oaid
                        Global.getInstance().getLogger().logDebug(TAG, "get oaid from deviceInfo!");
                        DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
                        if (Objects.isNotNull(deviceInfo)) {
                            Global.getInstance().getLogger().logDebug(TAG, "get oaid from deviceInfo success!");
                            deviceInfo.setOaidLimitSolarEngineState("close");
                            deviceInfo.setOaid(oaid);
                        }
                    }
                }
            }).start();
        }

        // getGaid runs synchronously and can block the caller for several timeouts in a row, while
        // the OAID thread above works in parallel.
        getGaid(context);
    }

    public static final String CLASS_GETOAIDMANAGER = "com.reyun.plugin.oaid.GetOaidManager";
    public static final String CLASS_OAIDOBSERVER = "com.reyun.plugin.oaid.OaidObserver";

    public static void observerOaid() {

        try {
            // The plugin types are looked up by name, so the plugin is optional. If it is absent,
            // ClassNotFoundException is caught below and OAID observation is skipped.
            Class clazz = Class.forName(CLASS_GETOAIDMANAGER);
            Method method = clazz.getMethod("getInstance");
            Object oaidManager = method.invoke(null);

            Class observerClazz = Class.forName(CLASS_OAIDOBSERVER);

            Method registerMethod = clazz.getMethod("registerObserver", observerClazz);

            // A dynamic proxy implements the plugin's observer interface without compiling against
            // it; every call on it goes through invoke below.
            Object observer = Proxy.newProxyInstance(observerClazz.getClassLoader(), new Class[]{observerClazz},
                    new InvocationHandler() {

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {

                            // Only onOaidChanged does work; every other method routed to the proxy
                            // returns null.
                            if (method.getName().equals("onOaidChanged")) {
                                String oaid = (String) args[0];
                                // An empty update is dropped, so it never overwrites an oaid
                                // already stored.
                                if (Objects.isEmpty(oaid)) {
                                    return null;
                                }

                                NativeInteractiveH5Util.notifyJsDataChange("_oaid", oaid);

                                DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
                                // Persisting the oaid means the next reloadAdId takes the
                                // saved-value branch and skips the plugin.
                                SharedPreferencesManager.getInstance().putString("oaid", oaid);
                                SharedPreferencesManager.getInstance().putBoolean("is_save_oaid", true);
                                SharedPreferencesManager.getInstance().putString("oaid_limit_solarengine_state", "close");
                                if (Objects.isNotNull(deviceInfo)) {
                                    deviceInfo.setOaidLimitSolarEngineState("close");
                                    deviceInfo.setOaid(oaid);
                                }
                            }

                            return null;
                        }
                    });
            registerMethod.invoke(oaidManager, observer);


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * get gaid
     */
    public static void getGaid(Context context) {
        if (Objects.isNull(context)) {
            return;
        }

        Global.getInstance().getLogger().logDebug(TAG, "start get gaid!");

        DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
        //1. get gaid from sharedpreferences
        String gaid = SPUtils.getString("adid", "");
        // A saved id ends the lookup at once, and the limit state is set to close without asking
        // Play services again.
        if (Objects.isNotEmpty(gaid) && Objects.isNotNull(deviceInfo)) {
            deviceInfo.setAdid(gaid);
            deviceInfo.setSaveAdid(true);
            deviceInfo.setGaidLimitSolarEngineState("close");
            Global.getInstance().getLogger().logDebug(TAG, "get gaid from deviceInfo!");
            return;
        }

        long startTime = SystemClock.elapsedRealtime();
        //2. get gaid use service
        SettingInfo settingInfo = Global.getInstance().getSettingInfo();

        // The settings are in seconds, and non-positive values fall back to 3000 ms and 3 tries.
        // For example, a gaidTimeout of 2 gives 2000.
        long getAdidTimeout = settingInfo.gaidTimeout <= 0 ? 3000L : settingInfo.gaidTimeout * 1000L;
        int getAdidRetryTimes = settingInfo.gaidRetryTimes <= 0 ? 3 : settingInfo.gaidRetryTimes;

        Boolean disableGAIDRetryApi = Global.getInstance().getConfig() == null ? null : Global.getInstance().getConfig().getDisableGAIDRetry();
        // Only Boolean.TRUE cuts each stage below to a single try; null or false keeps the count.
        if (disableGAIDRetryApi != null && disableGAIDRetryApi) {
            getAdidRetryTimes = 1;
        }

        // Attempt i passes getAdidTimeout * i, so with the defaults the three tries pass 3000,
        // 6000 and 9000.
        for (int i = 1; i <= getAdidRetryTimes; i++ ) {
            Global.getInstance().getLogger().logDebug(TAG, "get gaid use service! getAdidRetryTimes = " + getAdidRetryTimes);
            try {
                long getAdidStartTime = SystemClock.elapsedRealtime();

                GooglePlayServicesClient.GooglePlayServicesInfo adInfo = GooglePlayServicesClient.getGooglePlayServicesInfo(context, getAdidTimeout * i);
                // The limit state is written on every reply, even one without an id, so a later
                // try or the library stage may overwrite it.
                deviceInfo.setGaidLimitSolarEngineState(adInfo.isTrackingEnabled() ? "close" : "open");
                SPUtils.putString("gaid_limit_solarengine_state", adInfo.isTrackingEnabled() ? "close" : "open");

                String gpsAdid = adInfo.getGpsAdid();
                if (Objects.isNotEmpty(gpsAdid)) {
                    gaid = gpsAdid;
                    // The duration covers only the successful attempt, not the failed ones before
                    // it; adidAttempt records which try worked.
                    deviceInfo.setGetAdidDuration((int)(SystemClock.elapsedRealtime() - getAdidStartTime));
                    deviceInfo.setAdidAttempt(i);
                    deviceInfo.setAdid(gaid);
                    deviceInfo.setSaveAdid(true);

                    SPUtils.putString("adid", gaid);
                    SPUtils.putBoolean("is_save_adid", true);
                    if (Objects.isNotEmpty(gaid)) {
                        NativeInteractiveH5Util.notifyJsDataChange("_gaid", gaid);
                    }

                    break;
                }
            } catch (Exception e) {
                // An exception ends only this try; the loop goes on with the next, longer timeout.
                RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_ADID_EXCEPTION, e.toString(), null, TAG, "getAdid()", i);
            }
        }

        //3. get gaid use google play library with timeout
        Global.getInstance().getLogger().logDebug(TAG, "get gaid use lib!");

        // This stage runs after the service loop whatever its outcome, because the break above
        // leaves only that loop. A gaid found there is replaced if the library returns a non-empty
        // id.
        Object advertisingInfoObject = null;

        for (int i=1; i<=getAdidRetryTimes; i++) {
            long getAdidStartTime = SystemClock.elapsedRealtime();
            // Each try waits up to 11000 ms for the info object, then up to 1000 ms each for the
            // flag and the id, so one try can take about 13 s and three about 39 s.
            advertisingInfoObject = getAdvertisingInfoObject(context, 11 * ONE_SECOND);
            if (!Objects.isNull(advertisingInfoObject)) {
                // null (lookup failed or timed out) counts as limited
                boolean limitTracking = !Boolean.TRUE.equals(isPlayTrackingEnabled(context, advertisingInfoObject, ONE_SECOND));
                deviceInfo.setGaidLimitSolarEngineState(limitTracking ? "open" : "close");
                SPUtils.putString("gaid_limit_solarengine_state", limitTracking ? "open" : "close");

                // A null from a timeout or a reflection failure just moves on to the next try;
                // nothing is recorded per try in this stage.
                String playAdId = getPlayAdId(context, advertisingInfoObject, ONE_SECOND);
                if (Objects.isNotEmpty(playAdId)) {
                    gaid = playAdId;
                    deviceInfo.setGetAdidDuration((int)(SystemClock.elapsedRealtime() - getAdidStartTime));
                    deviceInfo.setAdidAttempt(i);
                    deviceInfo.setAdid(gaid);
                    deviceInfo.setSaveAdid(true);

                    SPUtils.putString("adid", gaid);
                    SPUtils.putBoolean("is_save_adid", true);
                    if (Objects.isNotEmpty(gaid)) {
                        NativeInteractiveH5Util.notifyJsDataChange("_gaid", gaid);
                    }

                    break;
                }
            }
        }

        // Failure is reported only when the saved value and both stages all gave nothing, leaving
        // gaid at its empty default.
        if (Objects.isEmpty(gaid)) {
            Global.getInstance().getLogger().logDebug(TAG, "get gaid failed!");
            getAdidFailed(deviceInfo, startTime);
        }
    }

    /**
     * Runs the reflective read on the scheduler, so the caller waits at most timeoutMillis. A null
     * result covers a timeout, an error and an unreadable flag alike.
     */
    public static Boolean isPlayTrackingEnabled(Context context, final Object advertisingInfoObject, long timeoutMillis) {
        return runSyncInPlayAdIdSchedulerWithTimeout(
                context, new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return isPlayTrackingEnabled(advertisingInfoObject);
                    }
                }, timeoutMillis);
    }

    /**
     * Inverts the library's limit flag: a limit of true gives false, meaning tracking is off. Any
     * failure or null flag gives null rather than a guess.
     */
    public static Boolean isPlayTrackingEnabled(Object advertisingInfoObject) {
        try {
            Boolean isLimitAdTrackingEnabled = (Boolean) ReflectionUtil.invokeInstanceMethod(
                    advertisingInfoObject,
                    "isLimitAdTrackingEnabled",
                    null
            );
            if (isLimitAdTrackingEnabled != null) {
                return !isLimitAdTrackingEnabled;
            }
        } catch (Throwable t) {
            /* No-op */
        }
        return null;
    }

    public static String getPlayAdId(Context context, final Object advertisingInfoObject, long timeoutMillis) {
        return runSyncInPlayAdIdSchedulerWithTimeout(
                context, new Callable<String>() {
                    @Override
                    public String call() {
                        return getPlayAdId(advertisingInfoObject);
                    }
                }, timeoutMillis);
    }

    /**
     * Any Throwable, such as a missing getId method or a non-String result, gives null.
     */
    public static String getPlayAdId(Object advertisingInfoObject) {
        try {
            return (String) ReflectionUtil.invokeInstanceMethod(
                    advertisingInfoObject,
                    "getId",
                    null
            );
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Exceptions are swallowed inside the task, so the future completes normally with null. An
     * Error would surface as ExecutionException, which the runner below also maps to null.
     */
    public static Object getAdvertisingInfoObject(Context context, long timeoutMillis) {
        return runSyncInPlayAdIdSchedulerWithTimeout(
                context, new Callable<Object>() {
                    @Override
                    public Object call() {
                        try {
                            return ReflectionUtil.getAdvertisingInfoObject(context);
                        } catch (Exception e) {
                            /* No-op */
                        }
                        return null;
                    }
                }, timeoutMillis);
    }

    /**
     * Synchronously run a task on background thread with timeout on the play ad id scheduler.
     */
    public static <R> R runSyncInPlayAdIdSchedulerWithTimeout(Context context, Callable<R> task, long timeoutMillis) {
        // Lazy creation with double-checked locking: the volatile field publishes the fully built
        // scheduler to other threads, and the lock stops two threads from both creating one.
        if (playAdIdScheduler == null) {
            synchronized (Util.class) {
                if (playAdIdScheduler == null) {
                    playAdIdScheduler = new SingleThreadFutureScheduler("PlayAdIdLibrary", true);
                }
            }
        }
        // The task is queued with zero delay, and the caller then blocks on get.
        ScheduledFuture<R> future = playAdIdScheduler.scheduleFutureWithReturn(task, 0);
        try {
            // On timeout the future is not cancelled, so the task may keep running in the
            // background and its result is discarded.
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            /* No-op */
        } catch (InterruptedException e) {
            /* No-op */
        } catch (TimeoutException e) {
            /* No-op */
        }
        // All three failure kinds give null, so callers cannot tell a timeout from a failed
        // lookup.
        return null;
    }
}
