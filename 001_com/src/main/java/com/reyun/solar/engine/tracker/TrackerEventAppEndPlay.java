package com.reyun.solar.engine.tracker;

public class TrackerEventAppEndPlay extends BaseTracker {
}
