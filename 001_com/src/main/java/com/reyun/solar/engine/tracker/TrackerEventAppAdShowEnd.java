package com.reyun.solar.engine.tracker;

public class TrackerEventAppAdShowEnd extends BaseTracker {
}
