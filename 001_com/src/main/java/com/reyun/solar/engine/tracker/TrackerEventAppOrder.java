package com.reyun.solar.engine.tracker;

public class TrackerEventAppOrder extends BaseTracker {
}
