/*
 * Tracker for the attribution event; it only passes the app predefined type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 归因事件 _appAttr
 */
public class TrackerEventAppAttr extends BaseTracker {

    public TrackerEventAppAttr() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
