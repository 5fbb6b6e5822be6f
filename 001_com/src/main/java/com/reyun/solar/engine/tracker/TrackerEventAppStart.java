package com.reyun.solar.engine.tracker;

public class TrackerEventAppStart extends BaseTracker {
}
