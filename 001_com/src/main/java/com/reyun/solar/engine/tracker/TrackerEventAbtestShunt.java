/*
 * Tracker for the A/B test shunt event; it only passes the SDK predefined event type to
 * BaseTracker.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.utils.Command;

/**
 * A/B test 分流事件 _abtesting_shunt
 */
public class TrackerEventAbtestShunt extends BaseTracker {

    public TrackerEventAbtestShunt() {
        super(Command.EventType.SDK_PREDEFINED_EVENT);
    }
}
