/*
 * Tracker for the order event; it only passes the app predefined type to BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 订单事件 _appOrder
 */
public class TrackerEventAppOrder extends BaseTracker {

    public TrackerEventAppOrder() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
