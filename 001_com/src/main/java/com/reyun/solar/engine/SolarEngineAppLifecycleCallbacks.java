/*
 * Tracks app start, page-view and quit events from activity lifecycle callbacks, and keeps a
 * heartbeat in SPUtils so that a quit event that was never sent can be reported on a later launch.
 * The first created or started activity records appStartTime and posts MESSAGE_CODE_START to a
 * background HandlerThread. That thread may report cached quit data, then builds a fresh quit
 * event, stores it and rewrites it every second. When the set of started activities empties, a
 * CountdownTimer sends the quit event about 28 seconds later and stops the heartbeat; resuming
 * before then cancels it. The public fields are read and written from the main thread, the handler
 * thread, timer threads and executor threads.
 */
package com.reyun.solar.engine;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.reyun.solar.engine.autotrack.AutoTrackInfoManager;
import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.autotrack.SolarEngineIgnoreTrackAppViewScreenAndAppClick;
import com.reyun.solar.engine.autotrack.SolarEngineScreenAutoTrack;
import com.reyun.solar.engine.autotrack.hook.HookUtil;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.tracker.TrackerWrapper;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.AppEndUtil;
import com.reyun.solar.engine.utils.store.OsUtil;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.reyun.solar.engine.utils.store.Util;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app生命周期监听
 */
public final class SolarEngineAppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Thirty-second window used three ways: as the gap since the last heartbeat that makes cached
     * quit data reportable, as the pause gap that makes a resume a new start, and as the countdown
     * length in seconds.
     */
    public static final int MILLIS_IN_FUTURE = 30 * 1000;
    /**
     * 计时器方法执行时间间隔（毫秒）
     */
    public static final long COUNT_DOWN_INTERVAL = 1000;

    /**
     * 开始处理数据
     */
    public static final int MESSAGE_CODE_START = 1001;
    /**
     * 补录线上数据
     */
    public static final int MESSAGE_CODE_CACHE_APPEND = 1002;
    /**
     * 继续累加时间
     */
    public static final int MESSAGE_CODE_COUNT = 1003;
    /**
     * 累加间隔 - 1s
     */
    public static final long MESSAGE_COUNT_INTERVAL = 1000;

    /**
     * Starts at -1 and is set to 0 only by the countdown's quit step, which onActivityResumed
     * reads as "the last session has ended".
     */
    public long lastPauseTime = -1;
    /**
     * Holds activity hashCodes, not activities, so stopped activities are not kept alive; it is
     * empty exactly when no tracked activity is between start and stop.
     */
    public final Set<Integer> activitySet;
    public MyGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Replaced by a new timer each time the set empties; a cancelled timer stays non-null, and
     * onActivityResumed relies on that.
     */
    public CountdownTimer countdownTimer;

    /**
     * Stays null if initHandler fails, and then every message send is silently skipped.
     */
    public Handler mHandler;
    public final WeakReference<SolarEngineAppLifecycleCallbacks> solarEngineAppLifecycleCallbacksWeakReference;
    /**
     * The quit event built on the handler thread; each heartbeat passes it to
     * AppEndUtil.updateAppEndData.
     */
    public TrackEvent realTrackEvent;
    public boolean isAppEndFirstTime = true;
    public boolean isAppEndFirstDay = true;
    /**
     * Counts activities from post-create to post-destroy, unlike activitySet, which counts from
     * start to stop.
     */
    public int currentActivityCount = 0;

    /**
     * Zero means no session timing is running; the first created or started activity sets it, and
     * the quit step or the last destroy resets it.
     */
    public long appStartTime = 0L;

    public SolarEngineAppLifecycleCallbacks() {
        activitySet = new HashSet<>();
        solarEngineAppLifecycleCallbacksWeakReference = new WeakReference<>(this);
        initHandler();
    }

    /**
     * All three message codes are handled on this one thread, so start, cache-append and heartbeat
     * steps never overlap each other.
     */
    private void initHandler() {
        try {
            HandlerThread handlerThread = new HandlerThread("SE_APPEND_DATA_THREAD ");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case MESSAGE_CODE_START:
                            dealCodeStart();
                            break;
                        case MESSAGE_CODE_CACHE_APPEND:
                            dealCodeCacheAppend();
                            break;
                        case MESSAGE_CODE_COUNT:
                            dealCodeCount();
                            break;
                        default:
                            break;
                    }
                }
            };
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
    }

    /**
     * Heartbeat step: it saves the current elapsedRealtime as the last time the app was alive,
     * refreshes the cached quit data, and re-posts itself one second later until
     * removeMessages(MESSAGE_CODE_COUNT) stops the loop.
     */
    private void dealCodeCount() {
        SPUtils.putLong("exit_app_time", SystemClock.elapsedRealtime());
        AppEndUtil.updateAppEndData(appStartTime, realTrackEvent, isAppEndFirstTime, isAppEndFirstDay);
        sendHandleMessage(MESSAGE_CODE_COUNT, MESSAGE_COUNT_INTERVAL);
    }

    /**
     * Runs after dealCodeStart and builds the quit event for the current session; the two
     * first-time flags default to true when nothing is stored.
     */
    private void dealCodeCacheAppend() {
        isAppEndFirstTime = SPUtils.getBoolean(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT.getTrackEventName(), true);
        isAppEndFirstDay = SPUtils.getBoolean("is_frist_day", true);
        TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, "", null, null, null, true);
        TrackerWrapper trackerWrapper = new TrackerWrapper(trackEvent.getTrackEventType().getTracker(), true);
        realTrackEvent = trackerWrapper.trackEvent(trackEvent);
        // The heartbeat loop starts only if a quit event came back with non-empty text; otherwise
        // no exit time or cache is kept for this session.
        if (Objects.isNotNull(realTrackEvent) && Objects.isNotEmpty(realTrackEvent.toString())) {
            SPUtils.putString("se_appEnd_data", realTrackEvent.toString());
            sendHandleMessage(MESSAGE_CODE_COUNT, MESSAGE_COUNT_INTERVAL);
        }
    }

    /**
     * Decides whether quit data cached by an earlier session should be reported now, then always
     * moves on to building this session's quit event.
     */
    private void dealCodeStart() {
        try {
            boolean isSdkCoolLaunch = Global.getInstance().isSDKCoolStart();
            // The cold-start flag is read once and cleared, so a later MESSAGE_CODE_START in the
            // same process sees false.
            Global.getInstance().setSDKCoolStart(false);
            String appEndData = SPUtils.getString("se_appEnd_data", "");
            // The fallback is the current time, so with no stored exit time the gap below is 0 and
            // only the cold-start branch can report; with a last heartbeat at 100000 ms and a
            // check at 140000 ms, the gap of 40000 ms is at least 30000 and the cache is reported.
            long exitTime = SPUtils.getLong("exit_app_time", SystemClock.elapsedRealtime());
            // The cache is removed whether or not it is reported, so the same data is offered only
            // once.
            SPUtils.remove("se_appEnd_data");
            // 冷启动时有缓存数据，或距上次退出已超过 30s，则补报缓存的退出数据
            if ((Objects.isNotEmpty(appEndData) && isSdkCoolLaunch)
                    || SystemClock.elapsedRealtime() - exitTime >= MILLIS_IN_FUTURE) {
                SPUtils.remove("exit_app_time");
                AppEndUtil.getCacheAppEndDataAndReport(appEndData);
            }
            // Posted with no delay, so the new quit event is built right after any cached one is
            // handled.
            sendHandleMessage(MESSAGE_CODE_CACHE_APPEND, 0);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
    }

    /**
     * 添加activity
     *
     * @param activity activity
     */
    private void addActivity(Activity activity) {
        // Keyed by hashCode, so two activities with the same hash count as one entry.
        if (!hasActivity(activity) && Objects.isNotNull(activitySet)) {
            activitySet.add(activity.hashCode());
        }
    }

    /**
     * 移除activity
     *
     * @param activity activity
     */
    private void removeActivity(Activity activity) {
        if (Objects.isNotNull(activitySet)) {
            activitySet.remove(activity.hashCode());
        }
    }

    /**
     * 初始化app启动事件
     */
    private void startAppStartEvent() {
        // A new session id is set before the start event is tracked, so the event is recorded
        // under the new session.
        Global.getInstance().setSessionId(OsUtil.getSessionId());
        //上报启动事件
        SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START, "", null, null, null));
    }

    /**
     * 自动追踪 app screen 事件
     *
     * @param activity 被追踪的 activity
     */
    private void trackAppViewScreen(Activity activity) {
        if (Objects.isNull(activity)) {
            return;
        }

        // Proceeds only when isInitParamValid is true.
        if (!SolarEngineManager.getInstance().isInitParamValid) {
            return;
        }

        if (!AutoTrackManager.getInstance().isEnableAutoTrack()) {
            return;
        }

        if (!AutoTrackManager.getInstance().isAutoTrackAppViewScreen()) {
            return;
        }

        //忽略指定 activity
        if (AutoTrackManager.getInstance().isActivityIgnored(activity)) {
            return;
        }

        // Activities whose class carries the ignore annotation get neither page views here nor
        // click delegation in onActivityStarted.
        if (!Objects.isNull(activity.getClass().getAnnotation(SolarEngineIgnoreTrackAppViewScreenAndAppClick.class))) {
            return;
        }

        // These stay null, or partly filled, if a JSONException is thrown; the event is still
        // tracked with whatever was gathered.
        JSONObject dynamicProperties = null;
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            // 1.获取页面内容标题
            String activityTitle = Util.getActivityTitle(activity);
            if (!Objects.isEmpty(activityTitle)) {
                properties.put("_page_title", activityTitle);
            }
            // 2.获取页面全类名
            String screenName = activity.getClass().getCanonicalName();
            if (!Objects.isEmpty(screenName)) {
                properties.put("_page_name", screenName);
            }
            // 3.上个页面的内容标题
            String lastTitle = AutoTrackInfoManager.getInstance().getLastTitle();
            if (Objects.isNotEmpty(lastTitle)) {
                properties.put("_referrer_title", lastTitle);
            }
            // 4.保存记录 title
            AutoTrackInfoManager.getInstance().setLastTitle(activityTitle);
            // 5.上个页面的 screenName
            String lastScreenName = AutoTrackInfoManager.getInstance().getLastUrl();
            if (Objects.isNotEmpty(lastScreenName)) {
                properties.put("_referrer_name", lastScreenName);
            }
            // 6.判断activity 是否实现了 SolarEngineScreenAutoTrack
            String currentScreenUrl = "";
            if (activity instanceof SolarEngineScreenAutoTrack) {
                SolarEngineScreenAutoTrack screenAutoTrack = (SolarEngineScreenAutoTrack) activity;
                // 6.1 获取 screenName
                currentScreenUrl = screenAutoTrack.getScreenUrl();
                // 6.2 获取用户自定义属性
                dynamicProperties = screenAutoTrack.getScreenAutoTrackProperties();
            }
            // 7.记录现在的页面的 screenName
            AutoTrackInfoManager.getInstance().setLastUrl(currentScreenUrl);
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
        }
        TrackEvent appViewScreen = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN,
                "", null, properties, dynamicProperties);

        SolarEngineManager.getInstance().track(appViewScreen);
    }

    /**
     * A delay of zero or less sends the message at once; a positive delay queues it that many
     * milliseconds ahead.
     */
    private void sendHandleMessage(int what, long delayed) {
        if (Objects.isNull(mHandler)) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = what;
        if (delayed > 0) {
            mHandler.sendMessageDelayed(message, delayed);
        } else {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Ends the heartbeat loop and deletes the cached quit data and exit time, so a quit already
     * sent by the countdown is not reported again on the next launch.
     */
    private void resetHandleMessage() {
        if (Objects.isNotNull(mHandler)) {
            mHandler.removeMessages(MESSAGE_CODE_COUNT);
            SPUtils.remove("se_appEnd_data");
            SPUtils.remove("exit_app_time");
            appStartTime = 0L;
        }
    }

    /**
     * Public entry that begins the start, cache-append and heartbeat chain on the handler thread.
     */
    public void startHandle(long delayed) {
        sendHandleMessage(MESSAGE_CODE_START, delayed);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostCreated(activity, savedInstanceState);
        currentActivityCount++;
        // Only the first activity while appStartTime is 0 starts timing; later creations leave the
        // running session alone.
        if (appStartTime == 0) {
            appStartTime = SystemClock.elapsedRealtime();
            startHandle(0);
        }
    }

    @Override
    public void onActivityPostStarted(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostStarted(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (Objects.isNull(activity)) {
            return;
        }
        // The activity is added before the annotation check below, so ignored activities still
        // keep the app counted as visible.
        addActivity(activity);
        if (AutoTrackManager.getInstance().isEnableAutoTrack()
                && AutoTrackManager.getInstance().isAutoTrackAppClick()) {
            //代理控件点击
            if (!Objects.isNull(activity.getClass().getAnnotation(SolarEngineIgnoreTrackAppViewScreenAndAppClick.class))) {
                // This return skips the appStartTime check below for an annotated activity.
                return;
            }
            onGlobalLayoutListener = new MyGlobalLayoutListener(new WeakReference<>(activity));
        }
        // Reached when onActivityPostCreated did not start a session, such as a restart after the
        // quit step reset appStartTime; here MESSAGE_CODE_START is delayed by one second.
        if (appStartTime == 0) {
            appStartTime = SystemClock.elapsedRealtime();
            startHandle(MESSAGE_COUNT_INTERVAL);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (Objects.isNull(activity)) {
            return;
        }
        if (Objects.isNotNull(countdownTimer)) {
            //如果APP已经启动成功，停止计时器
            countdownTimer.cancel();
        }
        // A start is reported only when none is tracked and either the quit step has set
        // lastPauseTime to 0, or at least 30 s passed since the last pause while a countdown
        // existed; with the initial -1 and no timer yet, the condition is false.
        long currentTime = SystemClock.elapsedRealtime();
        //判断app是否启动，以及退出等扭转程序
        if (!Global.getInstance().isTrackAppStart()
                && (lastPauseTime == 0 || (currentTime - lastPauseTime >= MILLIS_IN_FUTURE && Objects.isNotNull(countdownTimer)))) {
            // Setting the flag first stops the resumes of other activities in the same session
            // from reporting the start again.
            Global.getInstance().setTrackAppStart(true);
            //上报app start
            startAppStartEvent();
        }
        if (Objects.isNotNull(onGlobalLayoutListener)) {
            onGlobalLayoutListener.register();
        }
        //上报app_view_screen
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        // Page-view collection and tracking run on a new single-thread executor, away from the
        // main thread.
        executorService.submit(() -> trackAppViewScreen(activity));
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Read in onActivityResumed to measure how long the app was away.
        lastPauseTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (Objects.isNull(activity)) {
            return;
        }
        // Only the listener belonging to this activity is removed; a listener already created for
        // the next activity stays registered.
        if (Objects.isNotNull(onGlobalLayoutListener) && onGlobalLayoutListener.activity == activity) {
            onGlobalLayoutListener.unRegister();
        }
        // Activities never added, such as those passed as null to onActivityStarted, are ignored
        // here.
        if (hasActivity(activity)) {
            removeActivity(activity);
            if (Objects.isNotNull(activitySet) && activitySet.size() <= 0) {
                // During a configuration change the activity is recreated at once, so the app is
                // not treated as left and no countdown starts.
                if (activity.isChangingConfigurations()) return;
                Global.getInstance().setTrackAppStart(false);
                // Holds this object through a weak reference, so the timer does not keep it alive.
                countdownTimer = new CountdownTimer(solarEngineAppLifecycleCallbacksWeakReference);
                countdownTimer.start();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPostDestroyed(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostDestroyed(activity);
        // onActivityStopped already took the activity out of activitySet; the count never drops
        // below 0.
        if (currentActivityCount > 0) {
            currentActivityCount--;
        }
        // Once no activities remain, any pending quit countdown and the heartbeat are stopped and
        // timing resets, so the next post-create posts MESSAGE_CODE_START again.
        if (currentActivityCount <= 0) {
            if (Objects.isNotNull(countdownTimer)) {
                countdownTimer.cancel();
            }
            if (Objects.isNotNull(mHandler)) {
                mHandler.removeMessages(MESSAGE_CODE_COUNT);
            }
            appStartTime = 0L;
        }
    }

    /**
     * Returns false for a null activity.
     */
    public boolean hasActivity(Activity activity) {
        if (Objects.isNotNull(activitySet) && Objects.isNotNull(activity)) {
            return activitySet.contains(activity.hashCode());
        }
        return false;
    }

    /**
     * 用户控制App 30s内生命周期
     */
    public static class CountdownTimer {
        public final Timer timer;
        /**
         * Counts down once a second from 30; the quit event is sent when it reaches 1, and the
         * timer is cancelled on the tick after it reaches 0.
         */
        public int seconds;
        /**
         * Taken from the weak reference once at construction and then held strongly; it stays null
         * if the reference was already cleared.
         */
        public SolarEngineAppLifecycleCallbacks solarEngineAppLifecycleCallbacks;

        public CountdownTimer(WeakReference<SolarEngineAppLifecycleCallbacks> reference) {
            this.timer = new Timer();
            this.seconds = MILLIS_IN_FUTURE / 1000;// 30
            if (Objects.isNotNull(reference)) {
                try {
                    solarEngineAppLifecycleCallbacks = reference.get();
                } catch (Exception ignored) {

                }
            }
        }

        public void start() {
            if (Objects.isNull(timer)) {
                return;
            }
            // The first tick runs at once and then every second: tick k leaves 30 - k, so the quit
            // fires on tick 29, about 28 s after the last stop, and tick 31, at about 30 s,
            // cancels the timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (seconds > 0) {
                        seconds--;
                        // The quit work runs on a separate thread so the timer thread keeps
                        // ticking.
                        if (seconds == 1) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    TrackEvent appQuitTrackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, "", null, null, null);
                                    if (Objects.isNotNull(solarEngineAppLifecycleCallbacks)) {
                                        // The duration is measured from the session start; it
                                        // stays 0 if the last destroy already reset appStartTime.
                                        if (solarEngineAppLifecycleCallbacks.appStartTime == 0) {
                                            appQuitTrackEvent.setDuration(0);
                                        } else {
                                            appQuitTrackEvent.setDuration(SystemClock.elapsedRealtime() - solarEngineAppLifecycleCallbacks.appStartTime);
                                        }
                                        // Marks the session as ended, so the next resume reports a
                                        // new start through the lastPauseTime == 0 branch.
                                        solarEngineAppLifecycleCallbacks.lastPauseTime = 0;
                                        solarEngineAppLifecycleCallbacks.resetHandleMessage();
                                    }
                                    // Tracked even when the lifecycle object was not available; in
                                    // that case no duration is set.
                                    SolarEngineManager.getInstance().track(appQuitTrackEvent);
                                    try {
                                        Thread.sleep(COUNT_DOWN_INTERVAL);
                                    } catch (InterruptedException e) {
                                        throw new RuntimeException(e);
                                    }

                                }
                            };
                            Thread t = new Thread(runnable);
                            t.start();
                        }
                    } else {
                        // Cancelling ends the Timer's background thread once the countdown is
                        // done.
                        timer.cancel();
                    }
                }
            }, 0, COUNT_DOWN_INTERVAL);
        }


        /**
         * Cancelling stops future ticks, but a quit thread that has already started still runs to
         * its end.
         */
        public void cancel() {
            if (Objects.isNotNull(timer)) {
                timer.cancel();
            }
        }
    }

    /**
     * 用户控制界面View 全局布局
     */
    public static class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final WeakReference<Activity> activityWeakReference;
        public Activity activity;
        public ViewGroup rootView;

        /**
         * The activity is taken from the weak reference once and then held strongly for as long as
         * this listener lives.
         */
        private MyGlobalLayoutListener(WeakReference<Activity> reference) {
            this.activityWeakReference = reference;
            if (Objects.isNotNull(activityWeakReference)) {
                try {
                    activity = activityWeakReference.get();
                } catch (Exception ignored) {

                }
            }
            if (Objects.isNotNull(activity)) {
                this.rootView = HookUtil.getRootViewFromActivity(activity, true);
            }
        }

        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass, so views added after the first layout also get click
            // delegation.
            if (Objects.isNotNull(rootView) && Objects.isNotNull(activity)) {
                HookUtil.delegateViewsOnClickListener(activity, rootView);
            }
        }

        /**
         * The root view is fetched again on each register, because it may not have been available
         * when the listener was built in onActivityStarted.
         */
        public void register() {
            if (Objects.isNotNull(activity)) {
                this.rootView = HookUtil.getRootViewFromActivity(activity, true);
            }
            if (Objects.isNotNull(rootView)) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }

        /**
         * Removes the listener from the root view found by the last register or by the
         * constructor.
         */
        public void unRegister() {
            if (Objects.isNotNull(rootView)) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
