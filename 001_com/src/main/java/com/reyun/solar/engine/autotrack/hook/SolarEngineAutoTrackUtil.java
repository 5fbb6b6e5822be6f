/*
 * Gates a click from a wrapped listener through init state, the AutoTrackManager switches and
 * ignore rules, and sends a click event through SolarEngineManager.track only when every check
 * passes.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Objects;

/**
 * Wrapper 监听触发时上报控件点击事件
 */
public class SolarEngineAutoTrackUtil {

    public static void trackAppClick(View view) {
        if (Objects.isNull(view)) {
            return;
        }
        // Clicks before a valid init are dropped, not queued for later.
        if (!SolarEngineManager.getInstance().isInitParamValid) {
            return;
        }
        AutoTrackManager autoTrackManager = AutoTrackManager.getInstance();
        if (!autoTrackManager.isEnableAutoTrack() || !autoTrackManager.isAutoTrackAppClick()) {
            return;
        }
        //忽略指定 view 及 view 类型
        if (autoTrackManager.isViewIgnored(view)) {
            return;
        }
        //忽略指定 activity
        if (autoTrackManager.isActivityIgnored(getActivity(view.getContext()))) {
            return;
        }
        // 与自动采集的页面浏览事件一样，不带手动调用的标记
        SolarEngineManager.getInstance().track(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_CLICK, "", null,
                Objects.createApplicationApplicationClick(view), autoTrackManager.getViewProperties(view)));
    }

    /**
     * Follows getBaseContext through wrapper layers such as a ContextThemeWrapper until it meets
     * an Activity; an application context or any non-wrapper context ends the walk with null.
     */
    private static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
