package com.reyun.solar.engine.tracker;

public class TrackerEventAppAdShowStart extends BaseTracker {
}
