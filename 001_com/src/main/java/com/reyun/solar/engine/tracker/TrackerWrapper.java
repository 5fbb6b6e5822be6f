package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Objects;

/**
 * Runs one event through its tracker. isOnlyCompose true builds the report JSON without storing
 * it (the app-end snapshot that the lifecycle callbacks cache).
 */
public class TrackerWrapper {

    public static final String TAG = "SolarEngineSDK.TrackerWrapper";

    private final BaseTracker tracker;
    private final boolean isOnlyCompose;

    public TrackerWrapper(BaseTracker tracker, boolean isOnlyCompose) {
        this.tracker = tracker;
        this.isOnlyCompose = isOnlyCompose;
    }

    /**
     * @return the composed event, or null when it was refused
     */
    public TrackEvent trackEvent(TrackEvent trackEvent) {
        if (Objects.isNull(trackEvent) || Objects.isNull(tracker)) {
            Global.getInstance().getLogger().logError(TAG, "trackEvent is null");
            return null;
        }
        try {
            return tracker.track(trackEvent, !isOnlyCompose);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
            return null;
        }
    }
}
