/*
 * Tracker for the register event; it only passes the app predefined type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 注册事件 _appReg
 */
public class TrackerEventAppRegister extends BaseTracker {

    public TrackerEventAppRegister() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
