package com.reyun.solar.engine;

import com.reyun.solar.engine.tracker.TrackEvent;

public class EventDirector {
    public void trackEvent(TrackEvent arg0) {
    }
}
