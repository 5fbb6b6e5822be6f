package com.reyun.solar.engine.tracker;

public class TrackerEventApplicationStartSingle extends BaseTracker {
}
