/*
 * Tracker for the login event; it only passes the app predefined type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 登录事件 _appLogin
 */
public class TrackerEventAppLogin extends BaseTracker {

    public TrackerEventAppLogin() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
