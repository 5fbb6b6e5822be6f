package com.reyun.solar.engine.tracker;

public class TrackerEventAppReEngagement extends BaseTracker {
}
