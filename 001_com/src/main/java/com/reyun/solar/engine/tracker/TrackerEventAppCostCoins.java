/*
 * Tracker for spending virtual currency; it only passes the app predefined event type to
 * BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 消耗虚拟货币事件 _appCostCoins
 */
public class TrackerEventAppCostCoins extends BaseTracker {

    public TrackerEventAppCostCoins() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
