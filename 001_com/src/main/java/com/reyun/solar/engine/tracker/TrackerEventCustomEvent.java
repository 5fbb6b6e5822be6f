package com.reyun.solar.engine.tracker;

public class TrackerEventCustomEvent extends BaseTracker {
}
