/*
 * Tracker for the purchase event; it only passes the app predefined type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 内购事件 _appPur
 */
public class TrackerEventAppPurchase extends BaseTracker {

    public TrackerEventAppPurchase() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
