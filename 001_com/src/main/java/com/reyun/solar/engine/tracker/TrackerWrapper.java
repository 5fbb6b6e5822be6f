package com.reyun.solar.engine.tracker;

public class TrackerWrapper {
    public TrackerWrapper(BaseTracker arg0, boolean arg1) {
    }
    public TrackEvent trackEvent(TrackEvent arg0) {
        return null;
    }
}
