/*
 * Tracker for the ad button click event; it only passes the app predefined event type to
 * BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 广告按钮点击事件 _appAdButtonClick
 */
public class TrackerAppAdButtonClick extends BaseTracker {

    public TrackerAppAdButtonClick() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
