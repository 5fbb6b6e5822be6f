/*
 * Tracker for the app crash event; it only passes the SDK predefined event type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 崩溃事件 _appCrash
 */
public class TrackEventAppCrash extends BaseTracker {

    public TrackEventAppCrash() {
        super(Command.EventType.SDK_PREDEFINED_EVENT);
    }
}
