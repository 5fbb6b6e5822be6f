/*
 * Tracker for the level end event; it only passes the app predefined event type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 关卡结束事件 _appEndPlay
 */
public class TrackerEventAppEndPlay extends BaseTracker {

    public TrackerEventAppEndPlay() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
