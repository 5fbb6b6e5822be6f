/*
 * Tracker for the ad impression event; it only passes the app predefined event type to
 * BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 广告展示事件 _appImp
 */
public class TrackerEventAppImpression extends BaseTracker {

    public TrackerEventAppImpression() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
