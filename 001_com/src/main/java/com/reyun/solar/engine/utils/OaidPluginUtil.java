/*
 * Fetches the device OAID through an optional plugin that is found and called only by reflection,
 * then stores the value in shared preferences, the H5 bridge and DeviceInfo. getOaid runs up to a
 * configured number of attempts, and each attempt calls getOaidByReflect with a fresh
 * CountDownLatch. It then waits on that latch for a time that grows with each attempt. A dynamic
 * proxy implements the plugin's callback interface; its success and failure branches count the
 * latch down, and success also sets the static isGetOaidSuccess flag that ends the retry loop.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.infos.SettingInfo;
import com.reyun.solar.engine.utils.store.NativeInteractiveH5Util;
import com.reyun.solar.engine.utils.store.RecordEventUtil;
import com.reyun.solar.engine.utils.store.ReflectUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OaidPluginUtil {

    public static final String TAG = "SolarEngineSDK.OaidPluginUtil";
    /**
     * These class and method names are looked up by reflection, so they must match the plugin
     * exactly; a mismatch makes the lookups fail rather than the build.
     */
    public static final String OAID_PLUGIN_CLASS = "com.reyun.plugin.oaid.GetOaidManager";
    public static final String OAID_CALLBACK_CLASS = "com.reyun.plugin.oaid.OaidResultCallback";
    public static final String GET_INSTANCE = "getInstance";
    public static final String GET_OAID = "doGetOaid";
    public static final String DO_GET_SUCCESS_METHOD = "doGetSuccess";
    public static final String DO_GET_FAILED_METHOD = "doGetFailed";

    /**
     * Base wait per attempt, in milliseconds, used when the setting is not positive.
     */
    public static final long OAID_DEFAULT_TIMEOUT = 3000;
    /**
     * Converts SettingInfo.oaidTimeout from seconds to milliseconds.
     */
    public static final long ONE_SECOND = 1000;
    public static final int OAID_DEFAULT_RETRY_TIMES = 3;

    /**
     * Static and shared by every attempt and every getOaid call. Nothing in this class resets it,
     * so once it is set, later getOaid calls in the same process return before trying again.
     */
    public static boolean isGetOaidSuccess = false;

    /**
     * 判断是否存在获取OAID插件
     */
    public static boolean isSupportOaid() {
        // True only when the plugin's manager class can be loaded, which lets callers skip getOaid
        // when the plugin is not bundled.
        return Objects.isNotNull(ReflectUtil.getClassFromBinaryName(OAID_PLUGIN_CLASS));
    }

    /**
     * 获取OAID
     */
    public static void getOaid(Context context) {
        // Only positive settings override the defaults. For example, oaidTimeout 2 gives a base of
        // 2000 ms, while 0 or a negative value keeps 3000 ms.
        SettingInfo settingInfo = Global.getInstance().getSettingInfo();
        long timeout = OAID_DEFAULT_TIMEOUT;
        if (settingInfo.oaidTimeout > 0) {
            timeout = settingInfo.oaidTimeout * ONE_SECOND;
        }
        int getOaidRetryTimes = settingInfo.oaidRetryTimes > 0 ? settingInfo.oaidRetryTimes : OAID_DEFAULT_RETRY_TIMES;

        // A null config or a null flag leaves the retry count unchanged; only an explicit true
        // forces a single attempt.
        Boolean configDisableOAIDRetry = Global.getInstance().getConfig() == null ? null : Global.getInstance().getConfig().getDisableOAIDRetry();
        //配置禁用重试时只尝试获取一次
        if (configDisableOAIDRetry != null && configDisableOAIDRetry) {
            getOaidRetryTimes = 1;
        }

        Global.getInstance().getLogger().logDebug(TAG, "start get oaid from plugin! getOaidRetryTimes = " + getOaidRetryTimes);
        // Attempts are 1-based because the number also scales the wait and is recorded in
        // DeviceInfo.
        for (int attempt = 1; attempt <= getOaidRetryTimes; attempt++) {
            // Checked before each attempt, so a success from an earlier, timed-out attempt still
            // stops the loop.
            if (isGetOaidSuccess) {
                return;
            }
            // A fresh latch for each attempt stops a late callback from an older attempt from
            // releasing the current wait.
            CountDownLatch latch = new CountDownLatch(1);
            try {
                getOaidByReflect(context, latch, attempt);
                // The wait grows with the attempt number. With the defaults, the waits are 3000,
                // 6000 and 9000 ms, up to 18000 ms in all. A callback made synchronously inside
                // doGetOaid has already counted down, so await returns at once. A timeout is not
                // treated as an error.
                latch.await(attempt * timeout, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                Global.getInstance().getLogger().logError(e);
            }
        }
    }

    /**
     * Makes one plugin call. It returns once doGetOaid has been invoked, not when the result
     * arrives. The latch is released only from the callback, so any early return or exception here
     * leaves getOaid waiting out the full timeout.
     */
    public static void getOaidByReflect(Context context, CountDownLatch latch, int attempt) {
        try {
            Global.getInstance().getLogger().logDebug(TAG, "get oaid by reflect!");
            Class oaidClz = ReflectUtil.getClassFromBinaryName(OAID_PLUGIN_CLASS);
            Class oaidCallbackClz = ReflectUtil.getClassFromBinaryName(OAID_CALLBACK_CLASS);
            // Returns without counting down, so the caller waits out the full timeout for this
            // attempt.
            if (Objects.isNull(oaidClz) || Objects.isNull(context)) {
                return;
            }

            Method getInstanceMethod = oaidClz.getDeclaredMethod(GET_INSTANCE);
            Method getOaidMethod = oaidClz.getDeclaredMethod(GET_OAID, Context.class, oaidCallbackClz);

            // Taken before the plugin call, so the stored duration includes the plugin's own
            // lookup time.
            final long startTime = SystemClock.elapsedRealtime();
            // The proxy is created with the callback interface's own class loader so that the
            // plugin accepts it as its callback type.
            Object resultCallback = Proxy.newProxyInstance(oaidCallbackClz.getClassLoader(), new Class<?>[]{oaidCallbackClz}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Calls with no arguments, such as Object methods invoked on the proxy, fall
                    // through and return null here.
                    if (Objects.isNull(method) || Objects.isNull(args)) {
                        return null;
                    }
                    //成功
                    if (DO_GET_SUCCESS_METHOD.equals(method.getName())) {
                        try {
                            // The result object's type is not known at compile time, so its public
                            // getOaid() is found and called reflectively.
                            Object oaidInfo = args[0];
                            Method getOaidMethod = oaidInfo.getClass().getMethod("getOaid");
                            String oaid = (String) getOaidMethod.invoke(oaidInfo);
                            // An empty result stores nothing, but the code below still marks
                            // success and ends retries.
                            if (!TextUtils.isEmpty(oaid)) {
                                Global.getInstance().getLogger().logDebug(TAG, "get oaid success!");
                                NativeInteractiveH5Util.notifyJsDataChange("_oaid", oaid);
                                DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
                                // Persisted before DeviceInfo is updated, so the value survives
                                // even when DeviceInfo is not yet available.
                                SharedPreferencesManager.getInstance().putString("oaid", oaid);

                                SharedPreferencesManager.getInstance().putBoolean("is_save_oaid", true);
                                SharedPreferencesManager.getInstance().putString("oaid_limit_solarengine_state", "close");

                                if (Objects.isNotNull(deviceInfo)) {
                                    deviceInfo.setOaidLimitSolarEngineState("close");
                                    deviceInfo.setOaid(oaid);
                                    // The duration is measured from this attempt's start. A late
                                    // callback records the attempt number that issued it, not the
                                    // attempt currently waiting.
                                    deviceInfo.setGetOaidDuration(SystemClock.elapsedRealtime() - startTime);
                                    deviceInfo.setOaidAttempt(attempt);
                                }
                            }
                        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                            Global.getInstance().getLogger().logError(e);
                        }
                        // Set even when the reflective read above failed, so any doGetSuccess
                        // callback ends further attempts.
                        isGetOaidSuccess = true;
                        if (Objects.isNotNull(latch)) {
                            latch.countDown();
                            return null;
                        }
                    } //失败
                    else if (DO_GET_FAILED_METHOD.equals(method.getName())) {
                        // args[0] is concatenated as-is, so any failure-reason type prints through
                        // its toString.
                        Global.getInstance().getLogger().logError(TAG, "get oaid failed ,failed reason:" + args[0]);
                        // Failure also sets is_save_oaid, but leaves isGetOaidSuccess false, so
                        // getOaid goes on to the next attempt right after the count-down.
                        SharedPreferencesManager.getInstance().putBoolean("is_save_oaid", true);
                        RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_OAID_FAILED, "get oaid failed ,failed reason:" + args[0],
                                null, TAG, "getOaid()", 0);
                        if (Objects.isNotNull(latch)) {
                            latch.countDown();
                            return null;
                        }
                    }
                    return null;
                }
            });

            // A null receiver works because getInstance is expected to be static on the plugin
            // manager.
            Object oaidManager = getInstanceMethod.invoke(null);
            getOaidMethod.invoke(oaidManager, context, resultCallback);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
    }
}
