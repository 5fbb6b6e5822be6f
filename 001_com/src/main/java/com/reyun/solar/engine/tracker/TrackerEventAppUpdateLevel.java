/*
 * Tracker for the level update event; it only passes the app predefined event type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 等级更新事件 _appUpdateLevel
 */
public class TrackerEventAppUpdateLevel extends BaseTracker {

    public TrackerEventAppUpdateLevel() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
