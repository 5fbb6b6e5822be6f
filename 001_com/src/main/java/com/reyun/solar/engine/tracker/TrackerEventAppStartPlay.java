/*
 * Tracker for the level start event; it only passes the app predefined event type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 关卡开始事件 _appStartPlay
 */
public class TrackerEventAppStartPlay extends BaseTracker {

    public TrackerEventAppStartPlay() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
