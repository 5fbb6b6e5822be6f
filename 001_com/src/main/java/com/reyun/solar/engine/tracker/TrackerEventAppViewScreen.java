/*
 * Tracker for the page view event; it passes both the SDK predefined and the app predefined event
 * types to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 页面浏览事件 _appViewScreen：自动采集为 2，接口调用为 3
 */
public class TrackerEventAppViewScreen extends BaseTracker {

    public TrackerEventAppViewScreen() {
        super(Command.EventType.SDK_PREDEFINED_EVENT, Command.EventType.APP_PREDEFINED_EVENT);
    }
}
