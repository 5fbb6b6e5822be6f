/*
 * Holds, in one process-wide instance, the auto-track switches, the activities, view types and
 * single views to skip, and extra properties per view. The click path in SolarEngineAutoTrackUtil
 * reads it in this order: master switch, click switch, view ignore, activity ignore, then
 * getViewProperties for the event. The sets and the map are wrapped in synchronized views so that
 * adds and checks from different threads do not corrupt them. Views are held through WeakHashMap,
 * so registering a view does not keep it alive.
 */
package com.reyun.solar.engine.autotrack;

import android.app.Activity;
import android.view.View;

import com.reyun.solar.engine.R;
import com.reyun.solar.engine.utils.Objects;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 无埋点（AutoTrack）开关与忽略名单
 * The switches are plain fields, so SolarEngineConfig.Builder can set them before initialize.
 * The master switch is on by default; each event type is off until the config or an enable call
 * turns it on.
 */
public class AutoTrackManager {

    public volatile boolean isEnableAutoTrack = true;
    public volatile boolean isAutoTrackAppClick = false;
    public volatile boolean isAutoTrackAppViewScreen = false;

    /**
     * Matched by exact class: isActivityIgnored looks up activity.getClass(), so ignoring a base
     * activity class does not cover activities that extend it.
     */
    public final Set<Class<?>> ignoredActivities = Collections.synchronizedSet(new HashSet<>());
    public final Set<Class<?>> ignoredViewTypes = Collections.synchronizedSet(new HashSet<>());
    // 弱引用保存，控件销毁后自动移除
    public final Set<View> ignoredViews = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    /**
     * Keys are weak, so an entry disappears once its view is collected; each JSONObject value is
     * kept by reference as given.
     */
    public final Map<View, JSONObject> viewProperties = Collections.synchronizedMap(new WeakHashMap<>());

    public static final class ClassHolder {
        public static final AutoTrackManager INSTANCE = new AutoTrackManager();
    }

    public static AutoTrackManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    /**
     * Turning the master switch off stops click tracking in trackAppClick even while
     * isAutoTrackAppClick is still true.
     */
    public void enableAutoTrack() {
        isEnableAutoTrack = true;
    }

    public void disableAutoTrack() {
        isEnableAutoTrack = false;
    }

    public boolean isEnableAutoTrack() {
        return isEnableAutoTrack;
    }

    public void enableAutoTrackAppClick() {
        setEnableAutoTrackAppClick(true);
    }

    public void disableAutoTrackAppClick() {
        setEnableAutoTrackAppClick(false);
    }

    public void setEnableAutoTrackAppClick(boolean enable) {
        isAutoTrackAppClick = enable;
    }

    public boolean isAutoTrackAppClick() {
        return isAutoTrackAppClick;
    }

    /**
     * This and disableAutoTrackApViewScreen only write the page-view flag through
     * setEnableAutoTrackAppViewScreen.
     */
    public void enableAutoTrackApViewScreen() {
        setEnableAutoTrackAppViewScreen(true);
    }

    public void disableAutoTrackApViewScreen() {
        setEnableAutoTrackAppViewScreen(false);
    }

    public void setEnableAutoTrackAppViewScreen(boolean enable) {
        isAutoTrackAppViewScreen = enable;
    }

    public boolean isAutoTrackAppViewScreen() {
        return isAutoTrackAppViewScreen;
    }

    /**
     * A null activity counts as not ignored, so a click whose context chain holds no Activity is
     * still tracked.
     */
    public boolean isActivityIgnored(Activity activity) {
        return Objects.isNotNull(activity) && ignoredActivities.contains(activity.getClass());
    }

    /**
     * Null is skipped, and adding the same class twice leaves one entry because the backing store
     * is a set.
     */
    public void ignoreAutoTrackActivity(Class<?> activityClass) {
        if (Objects.isNotNull(activityClass)) {
            ignoredActivities.add(activityClass);
        }
    }

    public void restoreAutoTrackActivity(Class<?> activityClass) {
        if (Objects.isNotNull(activityClass)) {
            ignoredActivities.remove(activityClass);
        }
    }

    /**
     * A null list is a no-op; null entries inside it are skipped one at a time by
     * ignoreAutoTrackActivity.
     */
    public void ignoreAutoTrackActivities(List<Class<?>> activityClasses) {
        if (Objects.isNull(activityClasses)) {
            return;
        }
        for (Class<?> activityClass : activityClasses) {
            ignoreAutoTrackActivity(activityClass);
        }
    }

    public void restoreAutoTrackActivities(List<Class<?>> activityClasses) {
        if (Objects.isNull(activityClasses)) {
            return;
        }
        for (Class<?> activityClass : activityClasses) {
            restoreAutoTrackActivity(activityClass);
        }
    }

    /**
     * Registering TextView, for example, also makes every Button ignored when isViewIgnored checks
     * it.
     */
    public void ignoreViewType(Class viewType) {
        if (Objects.isNotNull(viewType)) {
            ignoredViewTypes.add(viewType);
        }
    }

    public void restoreViewType(Class viewType) {
        if (Objects.isNotNull(viewType)) {
            ignoredViewTypes.remove(viewType);
        }
    }

    public void ignoreView(View view) {
        if (Objects.isNotNull(view)) {
            ignoredViews.add(view);
        }
    }

    public void restoreView(View view) {
        if (Objects.isNotNull(view)) {
            ignoredViews.remove(view);
        }
    }

    /**
     * 控件本身被忽略，或属于被忽略的类型（含子类）
     */
    public boolean isViewIgnored(View view) {
        // A null view is reported as ignored, so the click is never tracked without a view.
        if (Objects.isNull(view) || ignoredViews.contains(view)) {
            return true;
        }
        // Iterating a synchronizedSet needs a lock on the set itself; without it a concurrent
        // ignoreViewType could throw ConcurrentModificationException mid-loop.
        synchronized (ignoredViewTypes) {
            for (Class<?> viewType : ignoredViewTypes) {
                if (viewType.isInstance(view)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 控件ID写入 tag，点击事件的 _element_id 优先取该值
     */
    public void setViewId(View view, String viewId) {
        if (Objects.isNotNull(view)) {
            // Stored under the SDK's own tag key, so the view's plain setTag value is untouched; a
            // null viewId stores null under that key.
            view.setTag(R.id.solar_engine_tag_view_id, viewId);
        }
    }

    public void setViewProperties(View view, JSONObject properties) {
        if (Objects.isNull(view)) {
            return;
        }
        // Null properties remove any earlier entry instead of storing null.
        if (Objects.isNull(properties)) {
            viewProperties.remove(view);
        } else {
            viewProperties.put(view, properties);
        }
    }

    public JSONObject getViewProperties(View view) {
        // Returns null both for a null view and for a view with nothing registered; trackAppClick
        // passes either straight on as the event's custom properties.
        return Objects.isNull(view) ? null : viewProperties.get(view);
    }
}
