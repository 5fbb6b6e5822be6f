/*
 * Tracker for the game init info event; it only passes the app predefined event type to
 * BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 游戏初始化信息事件 _appGameInitInfo
 */
public class TrackerEventAppGameInitInfo extends BaseTracker {

    public TrackerEventAppGameInitInfo() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
