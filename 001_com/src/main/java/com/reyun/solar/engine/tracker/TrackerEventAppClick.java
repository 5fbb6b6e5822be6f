/*
 * Tracker for the ad click event; it only passes the app predefined type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 广告点击事件 _appClick
 */
public class TrackerEventAppClick extends BaseTracker {

    public TrackerEventAppClick() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
