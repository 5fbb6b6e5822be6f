package com.reyun.solar.engine.tracker;

public class TrackerEventAppEnd extends BaseTracker {
}
