package com.reyun.solar.engine.tracker;

public class TrackerEventAppClick extends BaseTracker {
}
