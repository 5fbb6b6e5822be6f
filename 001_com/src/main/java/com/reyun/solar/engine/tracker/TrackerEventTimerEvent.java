package com.reyun.solar.engine.tracker;

public class TrackerEventTimerEvent extends BaseTracker {
}
