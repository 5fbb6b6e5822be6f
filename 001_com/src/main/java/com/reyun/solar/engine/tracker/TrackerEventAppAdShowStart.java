/*
 * Tracker for the video ad show event; it only passes the app predefined event type to
 * BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 视频广告展示事件 _appAdShowStart
 */
public class TrackerEventAppAdShowStart extends BaseTracker {

    public TrackerEventAppAdShowStart() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
