/*
 * Tracker for the widget click event; it passes both the SDK predefined and the app predefined
 * event types to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 控件点击事件 _applicationClick：自动采集为 2，接口调用为 3
 */
public class TrackerEventApplicationClick extends BaseTracker {

    public TrackerEventApplicationClick() {
        super(Command.EventType.SDK_PREDEFINED_EVENT, Command.EventType.APP_PREDEFINED_EVENT);
    }
}
