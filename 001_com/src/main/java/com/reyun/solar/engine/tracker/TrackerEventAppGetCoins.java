/*
 * Tracker for gaining virtual currency; it only passes the app predefined event type to
 * BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * 获得虚拟货币事件 _appGetCoins
 */
public class TrackerEventAppGetCoins extends BaseTracker {

    public TrackerEventAppGetCoins() {
        super(Command.EventType.APP_PREDEFINED_EVENT);
    }
}
