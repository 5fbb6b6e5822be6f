package com.reyun.solar.engine.tracker;

public class TrackerEventAppUpdateLevel extends BaseTracker {
}
