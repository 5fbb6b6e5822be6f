/*
 * Factory contract that supplies a BaseTracker for composing and storing events.
 */
package com.reyun.solar.engine.tracker;

public interface ITrackerFactory {
    BaseTracker getTracker();
}
