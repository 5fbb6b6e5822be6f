/*
 * Tracker for the re-engagement event; it only passes the app predefined event type to
 * BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 召回事件 _appReEngagement
 */
public class TrackerEventAppReEngagement extends BaseTracker {

    public TrackerEventAppReEngagement() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
