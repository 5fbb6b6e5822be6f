package com.reyun.solar.engine.tracker;

public class TrackerEventAppStartPlay extends BaseTracker {
}
