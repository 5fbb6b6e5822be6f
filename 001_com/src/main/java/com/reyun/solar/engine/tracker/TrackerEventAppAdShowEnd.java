/*
 * Tracker for the video ad end event; it only passes the app predefined event type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 视频广告结束事件 _appAdShowEnd
 */
public class TrackerEventAppAdShowEnd extends BaseTracker {

    public TrackerEventAppAdShowEnd() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
